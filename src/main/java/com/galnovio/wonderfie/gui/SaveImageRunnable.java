package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.StoragePaths;

import java.util.Date;

/**
 * Saves the composed picture: the canvas as it is shown (background with its colour adjustment,
 * picture widgets, the scene's front image, text widgets; the caller deselects the widgets first
 * so no border or icon is drawn) becomes a PNG in the history folder. The history is told to
 * refresh, then DeliverFilePathTask returns the path or opens the preview.
 */
final class SaveImageRunnable implements Runnable {

	final ChangeBackgroundActiviy activity;

	SaveImageRunnable(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap bitmap = Bitmap.createBitmap(activity.canvasLayout.getWidth(), activity.canvasLayout.getHeight(),
				Bitmap.Config.ARGB_8888);
		activity.canvasLayout.draw(new Canvas(bitmap));
		String path = StoragePaths.getHistoryDir() + "IMG_" + new Date().getTime() + ".png";
		PhotoHelper.savePhoto(bitmap, path);
		BitmapUtil.recycle(bitmap);
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.history.refresh", (Bundle) null);
		activity.runOnUiThread(new DeliverFilePathTask(this, path));
	}
}
