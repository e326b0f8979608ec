package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

final class EditSaveTask implements Runnable {

	final EditActivity activity;

	EditSaveTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        // The name uses the current epoch milliseconds, so two saves in the same millisecond map
        // to one file.
        String filepath = StoragePaths.getPhotoDirectory() + "IMG_" + (new Date().getTime()) + ".png";
        try {
            // Saves the most processed bitmap present: beautified, else filtered, else source, else
            // original.
            PhotoHelper.savePhoto(activity.beautifiedBitmap == null
                ? activity.filteredBitmap == null
                    ? activity.sourceBitmap == null
                        ? activity.originalBitmap
                        : activity.sourceBitmap
                    : activity.filteredBitmap
                : activity.beautifiedBitmap, filepath);
            // savePhoto reports no failure, so a missing file is the sign that nothing was written.
            if (!new File(filepath).exists()) {
                throw new IOException("not saved: " + filepath);
            }
            // The result task is posted only when the photo was written.
            activity.runOnUiThread(new EditSaveResultTask(this, filepath));
        } catch (Exception e) {
            e.printStackTrace();
            WFApp.getInstance().dismissProgress();
            WFApp.getInstance().showToast(activity.getString(R.string.wf_basic_unknown_error));
        }
    }
}
