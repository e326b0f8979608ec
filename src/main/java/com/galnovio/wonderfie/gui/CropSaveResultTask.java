package com.galnovio.wonderfie.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;

final class CropSaveResultTask implements Runnable {

	final CropSaveTask owner;
	final String filePath;
	final int resultCode;

	CropSaveResultTask(CropSaveTask owner, String filePath, int resultCode) {
		this.owner = owner;
		this.filePath = filePath;
		this.resultCode = resultCode;
	}

	@Override
	public final void run() {
		WFApp.getInstance().dismissProgress();
		Bundle extra = owner.activity.getIntent().getExtras();
		if (extra == null) {
			extra = new Bundle();
		}

		// Mode 2014102401 goes on to GrabCutActivity with the key "filepath" after a successful save.
		// Other cases return the path under "filePath", so the key's case differs between the two branches.
		if (owner.activity.flag == 2014102401 && resultCode == Activity.RESULT_OK) {
			extra.putString("filepath", filePath);
			ActivityState nextState = new ActivityState();
			nextState.setExtras(extra);
			nextState.markFinished();
			owner.activity.openActivity(nextState, GrabCutActivity.class);
		} else {
			extra.putString("filePath", filePath);
			Intent intent = new Intent();
			intent.putExtras(extra);
			// The save task's code, -1 or -2, is passed through as the result.
			owner.activity.setResult(resultCode, intent);
			owner.activity.finish();
		}
	}
}
