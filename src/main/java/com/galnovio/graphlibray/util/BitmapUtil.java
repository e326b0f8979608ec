package com.galnovio.graphlibray.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Bitmap and folder helpers of the graphics screens.
 */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	/**
	 * Recycles the bitmap; null or already recycled is left alone.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Deletes everything inside dir, folders included; the folder itself too when deleteSelf.
	 */
	public static void clearDirectory(File dir, boolean deleteSelf) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					clearDirectory(file, true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	public static void deleteDirectory(File dir) {
		clearDirectory(dir, true);
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
