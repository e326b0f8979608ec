package com.galnovio.wonderfiegraph;

/**
 * Raw face-model files that BeautyJni.prepareModels copies into the stasm folder: OpenCV's Haar
 * cascades for the face and the two eyes.
 */
public final class StasmResources {
	public static final int faceCascade = R.raw.haarcascade_frontalface_alt2;
	public static final int leftEyeCascade = R.raw.haarcascade_lefteye_2splits;
	public static final int rightEyeCascade = R.raw.haarcascade_righteye_2splits;
}
