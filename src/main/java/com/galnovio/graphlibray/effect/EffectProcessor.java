package com.galnovio.graphlibray.effect;

import android.graphics.Bitmap;

import com.galnovio.graphlibray.jni.NativeBase;
import com.galnovio.graphlibray.util.MatBitmaps;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Renders filters of one source picture: each filter is a colour matrix over R, G, B (with an
 * offset), applied on OpenCV. Alpha is kept.
 */
public final class EffectProcessor extends NativeBase {

	/** Rows r', g', b', each: r, g, b coefficients and an offset (0-255 scale), by ordinal. */
	private static final float[][] MATRICES = {
			// Original
			{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0},
			// Mono
			{0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0},
			// Sepia
			{0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0},
			// Warm
			{1.1f, 0, 0, 10, 0, 1.0f, 0, 5, 0, 0, 0.85f, 0},
			// Cool
			{0.85f, 0, 0, 0, 0, 1.0f, 0, 5, 0, 0, 1.1f, 10},
			// Vivid
			{1.4f, -0.2f, -0.2f, 0, -0.2f, 1.4f, -0.2f, 0, -0.2f, -0.2f, 1.4f, 0},
	};

	private Bitmap source;

	public void setSourceBitmap(Bitmap bitmap) {
		source = bitmap;
	}

	/**
	 * The source with the filter of this ordinal applied, as a new bitmap.
	 */
	public Bitmap getEffectBitmap(int ordinal) {
		Mat rgba = MatBitmaps.toMat(source);
		applyEffect(rgba, Effect.values()[ordinal]);
		Bitmap result = MatBitmaps.toBitmap(rgba);
		rgba.release();
		return result;
	}

	/**
	 * Applies the filter in place to an RGBA Mat.
	 */
	public static void applyEffect(Mat rgba, Effect effect) {
		if (effect == Effect.Original) {
			return;
		}
		float[] m = MATRICES[effect.ordinal()];
		Mat transform = new Mat(4, 5, CvType.CV_32F);
		transform.put(0, 0, new float[] {
				m[0], m[1], m[2], 0, m[3],
				m[4], m[5], m[6], 0, m[7],
				m[8], m[9], m[10], 0, m[11],
				0, 0, 0, 1, 0});
		Mat homogeneous = new Mat();
		// transform() takes an extra column as the offset when the matrix is one column wider.
		Core.transform(rgba, homogeneous, transform);
		homogeneous.copyTo(rgba);
		homogeneous.release();
		transform.release();
	}
}
