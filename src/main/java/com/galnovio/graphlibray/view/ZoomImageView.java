package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The edit screen's picture: fitted to the view, pinch to zoom in (up to 4x). While a compare
 * image is set it shows that one instead of the display image.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4.0F;

	private Bitmap displayImage;
	private Bitmap compareImage;
	private float zoom = 1.0F;
	private final ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom = Math.max(1.0F, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
						setScaleX(zoom);
						setScaleY(zoom);
						return true;
					}
				});
	}

	public void setDisplayImage(Bitmap bitmap) {
		displayImage = bitmap;
		if (compareImage == null) {
			setImageBitmap(displayImage);
		}
	}

	/**
	 * Shows bitmap over the display image; null shows the display image again.
	 */
	public void setCompareImage(Bitmap bitmap) {
		compareImage = bitmap;
		setImageBitmap(compareImage != null ? compareImage : displayImage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
