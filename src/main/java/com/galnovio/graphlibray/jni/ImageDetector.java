package com.galnovio.graphlibray.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnovio.graphlibray.util.MatBitmaps;
import com.galnovio.wonderfiegraph.StasmResources;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.File;

/**
 * Finds the part of a picture that matters when it is fitted into a slot: the face.
 */
public final class ImageDetector extends NativeBase {

	private ImageDetector() {
	}

	/**
	 * The largest face's rectangle in bitmap pixels, or the whole bitmap when there is none.
	 */
	public static Rect detectRect(Context context, Bitmap bitmap) {
		String modelDir = context.getFilesDir() + "/stasm/";
		new File(modelDir).mkdirs();
		BeautyJni.prepareModels(context, modelDir, StasmResources.faceCascade,
				StasmResources.leftEyeCascade, StasmResources.rightEyeCascade);
		Mat rgba = MatBitmaps.toMat(bitmap);
		Mat gray = new Mat();
		Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
		Imgproc.equalizeHist(gray, gray);
		org.opencv.core.Rect face = BeautyJni.findFace(gray, modelDir);
		gray.release();
		rgba.release();
		if (face == null) {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		return new Rect(face.x, face.y, face.x + face.width, face.y + face.height);
	}
}
