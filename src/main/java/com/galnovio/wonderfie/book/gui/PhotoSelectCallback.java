/*
 * Passes each image the photo picker reports as ready, as a bitmap and a file path, to the
 * selection activity's addSelectedImage.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.photo.gui.OnImageReadyListener;

final class PhotoSelectCallback implements OnImageReadyListener {

	final FreeCombMagSelectImageActivity activity;

	PhotoSelectCallback(FreeCombMagSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageReady(Bitmap bitmap, String path) {
		this.activity.addSelectedImage(bitmap, path);
	}
}
