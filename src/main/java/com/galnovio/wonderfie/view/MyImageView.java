package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used as an image button: while it is clickable and held, it shows a pressed look.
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
}
