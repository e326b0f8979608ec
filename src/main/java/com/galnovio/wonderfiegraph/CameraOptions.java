package com.galnovio.wonderfiegraph;

/**
 * Sounds of the camera screen: the shutter and the 3-second countdown.
 */
public final class CameraOptions {
	public static final int shutterSound = R.raw.graph_camera_shutter;
	public static final int countdownSound = R.raw.graph_camera_countdown;
}
