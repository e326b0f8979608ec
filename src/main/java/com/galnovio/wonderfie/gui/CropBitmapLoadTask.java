/*
 * Background load for the crop screen: decodes the file at the activity's path, sampled toward
 * screen size, and keeps both the decoded bitmap and a mutable ARGB_8888 copy on the activity
 * before handing control to the UI thread.
 */
package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;

final class CropBitmapLoadTask implements Runnable {

	final CropActivity activity;

	CropBitmapLoadTask(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int w = DeviceUtils.getScreenWidth(activity);
		int h = DeviceUtils.getScreenHeight(activity);
		// Mode 2014102401 doubles the target, e.g. a 1080x1920 screen decodes toward 2160x3840.
		if (activity.flag == 2014102401) {
			w = w * 2;
			h = h * 2;
		}

		try {
			activity.originalBitmap = new ImageDisplayer(Bitmap.Config.ARGB_8888).decodeBitmapWithOptions(activity.filePath, new ImageSize(w, h));
			if (activity.originalBitmap != null) {
				activity.workingBitmap = activity.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}

		// Posted also after a caught exception or OutOfMemoryError, so the progress dialog is
		// dismissed even when no bitmap was produced.
		activity.runOnUiThread(new CropBitmapAppliedTask(this));
	}
}
