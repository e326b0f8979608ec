package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for the rotate/flip view of the app's modified cropper library, which the served
 * com.edmodo:cropper:1.0.1 does not have (names kept as the app calls them): a() turns the picture
 * 90 degrees left, b() 90 degrees right, c() flips it vertically, d() horizontally, and e()
 * returns the picture as it now stands (the bitmap last set when nothing was done).
 */
public class RotateImageView extends ImageView {
	private Bitmap bitmap;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	private void apply(Matrix matrix) {
		if (bitmap == null) {
			return;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		setImageBitmap(result);
	}

	public final void a() {
		Matrix m = new Matrix();
		m.postRotate(-90);
		apply(m);
	}

	public final void b() {
		Matrix m = new Matrix();
		m.postRotate(90);
		apply(m);
	}

	public final void c() {
		Matrix m = new Matrix();
		m.postScale(1, -1);
		apply(m);
	}

	public final void d() {
		Matrix m = new Matrix();
		m.postScale(-1, 1);
		apply(m);
	}

	public final Bitmap e() {
		return bitmap;
	}
}
