/*
 * Background load for the edit screen: resolves the image path from the intent extras, decodes it,
 * runs face detection with stasm models, applies the stored auto level and builds the first
 * beautified bitmap before passing control to the UI thread.
 */
package com.galnovio.wonderfie.gui;

import android.text.TextUtils;

import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.graphlibray.util.MatBitmaps;
import com.galnovio.wonderfiegraph.StasmResources;

import java.io.File;

import org.opencv.core.Mat;

final class EditImageLoadTask implements Runnable {

	final EditActivity activity;

	EditImageLoadTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.intentExtras != null) {
			// 获取图片路径
			activity.imagePath = activity.intentExtras.getString("filepath");
		}
		// An empty or absent path stops the load here through FileMissingTask; nothing is decoded.
		if (TextUtils.isEmpty(activity.imagePath) || !(new File(activity.imagePath).exists())) {
			activity.runOnUiThread(new FileMissingTask(this));
			return;
		}

		activity.originalBitmap = activity.decodeSampledBitmap();
		// The decoded picture is shown right away while detection and beautifying continue on this
		// thread.
		activity.runOnUiThread(new EditShowProgressTask(this));

		String stasmDir = activity.getFilesDir() + "/stasm/";
		File dir = new File(stasmDir);
		// The directory is created before its path reaches prepareModels and detectFace.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		BeautyJni.prepareModels(activity, stasmDir, StasmResources.faceCascade,
				StasmResources.leftEyeCascade, StasmResources.rightEyeCascade);
		Mat mat = MatBitmaps.toMat(activity.originalBitmap);
		boolean faceDetected = activity.beautyJni.detectFace(mat.nativeObj, stasmDir);
		// The native Mat is released right after detection; only the boolean result is kept.
		BeautyJni.releaseMat(mat);
		activity.faceDetected = faceDetected;

		// With no saved AutoLevel the default level is 1.
		int autoLevel = activity.editPrefs.getInt("AutoLevel", 1);
		EditActivity.applyPresetLevel(activity, autoLevel);
		activity.beautifiedBitmap = activity.beautyJni.beautify(
				activity.getPreviewBitmap(), activity.whitenValue, activity.blurValue,
				activity.slimmingValue, activity.enlargerValue, activity.acneValue);

		activity.runOnUiThread(new EditApplyResultTask(this, autoLevel));
	}
}
