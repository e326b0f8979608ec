package com.galnovio.wonderfie.gui;

import android.hardware.Camera;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen's answer to its CameraView: the preview is sized to the chosen preview size,
 * and a taken picture is written to the cache folder and handed on with "filepath" to the editor
 * (UseFor Edit) or the cut-out screen (UseFor ChangeBackground), closing the camera screen.
 */
final class CameraCallback implements com.galnovio.graphlibray.view.CameraCallback {
	final CameraActivity activity;

	CameraCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.shutterButton.setClickable(true);
	}

	@Override
	public final void onSizeSelected(Camera.Size size) {
		// Preview sizes are landscape; shown in portrait the height is width * w / h, e.g. 1080
		// wide at 640x480 gives 1440.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.cameraView.getLayoutParams();
		params.width = activity.screenWidth;
		params.height = activity.screenWidth * size.width / size.height;
		activity.cameraView.setLayoutParams(params);
	}

	@Override
	public final void onPictureTaken(byte[] data) {
		String path = StoragePaths.getCacheDirectory() + "IMG_" + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			onError();
			return;
		}
		WFApp.getInstance().dismissProgress();

		Bundle extras = new Bundle();
		extras.putString("filepath", path);
		extras.putString("UseFor", activity.useFor);
		ActivityState state = new ActivityState();
		state.setExtras(extras);
		state.markFinished();
		if ("ChangeBackground".equals(activity.useFor)) {
			activity.openActivity(state, GrabCutActivity.class);
		} else {
			activity.startActivityByName(state, "com.galnovio.wonderfie.gui.EditActivity");
		}
	}

	@Override
	public final void onStop() {
		activity.shutterButton.setClickable(false);
	}

	@Override
	public final void onError() {
		WFApp.getInstance().dismissProgress();
		activity.shutterButton.setClickable(true);
		Toast.makeText(activity, R.string.wf_graph_camera_error, Toast.LENGTH_SHORT).show();
	}
}
