/*
 * UI-thread step after the crop load: dismisses the app progress dialog, then shows the working
 * bitmap copy in the crop view.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.WFApp;

final class CropBitmapAppliedTask implements Runnable {

	final CropBitmapLoadTask owner;

	CropBitmapAppliedTask(CropBitmapLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		WFApp.getInstance().dismissProgress();
		owner.activity.cropView.setImageBitmap(owner.activity.workingBitmap);
	}
}
