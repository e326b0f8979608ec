/*
 * Background save for grab-cut: logs the per-tool step counts, writes the result bitmap to a temp
 * PNG named by the session id when the session has unsaved changes, and posts path and result code
 * to the UI thread.
 */
package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.R;

import java.io.File;

final class GrabCutSaveTask implements Runnable {

	final GrabCutActivity activity;

	GrabCutSaveTask(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String extra = "Fore:" + activity.stepCount + " Back:" + activity.stepIndex + " Eraser:" + activity.stepLimit + " Daub:" + activity.stepPosition + " Circle:" + activity.stepMark;
		activity.trackEvent(R.string.ga_save, extra);

		String newPath;
		// -1 equals Activity.RESULT_OK; -2 marks a failed save.
		int resultCode = -1;

		// A missing session always forces a write.
		if (activity.session == null || activity.session.hasChanges()) {
			String tempDirectory = StoragePaths.getTempDirectory();
			String currentFileName = activity.sessionId + ".png";
			String path = tempDirectory + currentFileName;
			newPath = path;
			File file = new File(path);
			// An earlier file is deleted first, so finding the file afterwards shows this save
			// wrote it.
			if (file.exists()) {
				file.delete();
			}

			Bitmap bitmap = GrabCutActivity.buildResultBitmap(activity);
			if (bitmap != null) {
				PhotoHelper.savePhoto(bitmap, path);
				if (!file.exists()) {
					resultCode = -2;
				} else if (activity.session != null) {
					// The current history index is recorded as saved once the file is written.
					activity.session.setSavedIndex(activity.session.getCurrentStep());
				}
			} else {
				resultCode = -2;
			}
		} else {
			// With no changes the existing file path is returned and nothing is written.
			newPath = activity.filePath;
		}

		activity.runOnUiThread(new GrabCutSaveResultTask(this, newPath, resultCode));
	}
}
