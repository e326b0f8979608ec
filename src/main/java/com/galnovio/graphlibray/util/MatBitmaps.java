/*
 * Converts between a Bitmap's packed ARGB ints and a row-major CV_8UC4 Mat whose bytes run R, G,
 * B, A per pixel, one pixel at a time through a temporary array; toMat and toBitmap undo each
 * other byte for byte.
 */
package com.galnovio.graphlibray.util;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Copies pixels between a Bitmap and a 4-channel RGBA Mat (takes the place of
 * org.opencv.android.Utils, whose natives exist on Android only).
 */
public final class MatBitmaps {

	private MatBitmaps() {
	}

	public static Mat toMat(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] data = new byte[w * h * 4];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Unpacks the packed int into R, G, B, A bytes; for example 0x80FF2010 gives FF, 20,
			// 10, 80.
			data[i * 4] = (byte) (p >> 16);
			data[i * 4 + 1] = (byte) (p >> 8);
			data[i * 4 + 2] = (byte) p;
			data[i * 4 + 3] = (byte) (p >>> 24);
		}
		Mat mat = new Mat(h, w, CvType.CV_8UC4);
		mat.put(0, 0, data);
		return mat;
	}

	public static Bitmap toBitmap(Mat rgba) {
		int w = rgba.cols();
		int h = rgba.rows();
		byte[] data = new byte[w * h * 4];
		rgba.get(0, 0, data);
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// The & 0xff undoes Java's signed bytes, so A, R, G, B go back into their packed
			// places.
			pixels[i] = (data[i * 4 + 3] & 0xff) << 24 | (data[i * 4] & 0xff) << 16
					| (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
