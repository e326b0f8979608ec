/*
 * Background task that writes the shared BitmapHolder bitmap as org.png in the session directory
 * and records that path in the session.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.wonderfie.util.BitmapFiles;

import java.io.IOException;

final class GrabCutOrgSaveTask implements Runnable {

	final GrabCutActivity activity;

	GrabCutOrgSaveTask(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String orgBitmapPath = activity.session.getDirectory() + "org.png";
		try {
			BitmapFiles.saveBitmap(BitmapHolder.getInstance().getBitmap(), orgBitmapPath);
			// Reached only when the write did not throw, so a failed write records no filename.
			activity.session.saveFilename(orgBitmapPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
