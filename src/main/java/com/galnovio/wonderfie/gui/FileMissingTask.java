/*
 * UI-thread step for an empty or missing image path: shows a long toast, ends the scan state, then
 * leaves the edit screen.
 */
package com.galnovio.wonderfie.gui;

import android.widget.Toast;

import com.galnovio.wonderfiegraph.R;

final class FileMissingTask implements Runnable {

	final EditImageLoadTask owner;

	FileMissingTask(EditImageLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, R.string.wf_basic_file_not_exist, Toast.LENGTH_LONG).show();
		// Back is blocked until the scan overlay is gone.
		EditActivity.finishScan(owner.activity);
		owner.activity.onBackPressed();
	}
}
