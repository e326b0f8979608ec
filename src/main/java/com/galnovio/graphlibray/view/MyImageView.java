/*
 * An ImageView that, in each of its three constructors, installs an ImageTouchListener bound to
 * this view. A later setOnTouchListener call by any user of the view replaces that listener, since
 * a view holds only one.
 */
package com.galnovio.graphlibray.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button: darkens while pressed when it is clickable.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
		setOnTouchListener(new ImageTouchListener(this));
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new ImageTouchListener(this));
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(new ImageTouchListener(this));
	}
}
