package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background picture of a screen: the bitmap fills the view, cropped to keep its proportions.
 */
public class BgImageView extends ImageView {

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public final void setBgBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
