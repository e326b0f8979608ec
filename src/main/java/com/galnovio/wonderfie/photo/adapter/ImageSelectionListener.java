/*
 * Callbacks from the image grid for a tapped image and for the start of selection mode.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.graphics.Bitmap;

public interface ImageSelectionListener {
	
	void onImageClicked(Bitmap bitmap, String path);
	
	void onSelectionStarted();

}
