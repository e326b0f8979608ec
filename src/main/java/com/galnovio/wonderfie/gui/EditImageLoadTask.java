package com.galnovio.wonderfie.gui;

import android.text.TextUtils;

import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.wonderfiegraph.StasmResources;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Runs in the background. It reads the path, decodes the image, detects a face, applies the auto
 * beauty levels, and posts each stage to the UI thread.
 */
final class EditImageLoadTask implements Runnable {

	final EditActivity activity;

	EditImageLoadTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.extras != null) {
			// 获取图片路径
			activity.filePath = activity.extras.getString("filepath");
		}
		// An empty path or a missing file posts a toast and a back press. Nothing further runs.
		if (TextUtils.isEmpty(activity.filePath) || !(new File(activity.filePath).exists())) {
			activity.runOnUiThread(new FileMissingTask(this));
			return;
		}

		activity.originalBitmap = activity.decodeSourceBitmap();
		// The preview shows the original image before face detection and beautifying finish.
		activity.runOnUiThread(new EditShowProgressTask(this));

		// The stasm directory under the app files is created before the models are prepared into
		// it.
		String stasmDir = activity.getFilesDir() + "/stasm/";
		File dir = new File(stasmDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		BeautyJni.prepareModels(activity, stasmDir, StasmResources.faceCascade,
				StasmResources.leftEyeCascade, StasmResources.rightEyeCascade);
		Mat mat = new Mat();
		Utils.bitmapToMat(activity.originalBitmap, mat);
		boolean faceDetected = activity.beautyJni.detectFace(mat.nativeObj, stasmDir);
		// The native Mat is released right after detection.
		BeautyJni.releaseMat(mat);
		activity.faceDetected = faceDetected;

		// AutoLevel defaults to 1 when it is not set.
		int autoLevel = activity.settings.getInt("AutoLevel", 1);
		activity.setValueByAutoLevel(autoLevel);
		activity.adjustedBitmap = activity.beautyJni.beautify(
				activity.getAdjustSourceBitmap(), activity.smoothLevel, activity.whitenLevel,
				activity.ruddyLevel, activity.brightLevel, activity.sharpLevel);

		activity.runOnUiThread(new EditApplyResultTask(this, autoLevel));
	}
}
