/*
 * Background save for the crop screen: takes the cropped bitmap on the crop tab or the rotated one
 * on the rotate tab, logs a save event, writes the bitmap as a PNG in the cache directory and
 * posts path and result code to the UI thread.
 */
package com.galnovio.wonderfie.gui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galnovio.wonderfiegraph.R;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.IOException;

final class CropSaveTask implements Runnable {

	final CropActivity activity;

	CropSaveTask(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap value = null;
		// On any other tab value stays null, which later sets result code -2.
		if (activity.currentTab == activity.cropTab) {
			value = activity.cropView.getCroppedImage();
		} else if(activity.currentTab == activity.rotateTab) {
			value = activity.rotatableImage.e();
		}

		// 若有旋转，需要为googa添加一个额外的记录
		String eventDetail = "";
		// The event detail is cropMode on the crop tab, with " rotate" appended when the image
		// was rotated.
		if(activity.currentTab == activity.cropTab){
			eventDetail += activity.cropMode;
		}
		if(activity.isEdited){
			eventDetail += " rotate";
		}

		activity.trackEvent(R.string.ga_save, eventDetail);
		// -2 means no bitmap was saved.
		int resultCode = Activity.RESULT_OK;
		// The same fixed name is used for every save, so each save overwrites the last one.
		String filePath = StoragePaths.getCacheDirectory() + "cache_crop.png";

		if (value != null) {
			try {
				BitmapFiles.saveBitmap(value, filePath);
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = -2;
			}
		} else {
			resultCode = -2;
		}

		// Posted for -2 as well, so the result task still runs and dismisses progress.
		activity.runOnUiThread(new CropSaveResultTask(this, filePath, resultCode));
	}
}
