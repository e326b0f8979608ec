package com.galnovio.graphlibray;

import android.graphics.Bitmap;

/**
 * Hands a picture from one screen to the next (too large for an intent).
 */
public final class BitmapHolder {

	private static final BitmapHolder instance = new BitmapHolder();

	private Bitmap bitmap;

	private BitmapHolder() {
	}

	public static BitmapHolder getInstance() {
		return instance;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
