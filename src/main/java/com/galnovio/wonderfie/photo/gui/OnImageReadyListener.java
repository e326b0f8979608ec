package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

/**
 * Receives the photo tapped in PhotoListFragment: its cached thumbnail (null when none is cached
 * yet) and its file path.
 */
public interface OnImageReadyListener {

	void onImageReady(Bitmap bitmap, String path);
}
