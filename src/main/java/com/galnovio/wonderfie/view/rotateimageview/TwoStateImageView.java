/*
 * Fades the image to 40% opacity whenever it is disabled, and makes it fully opaque again when it
 * is enabled, by setting the view's alpha inside setEnabled.
 */
package com.galnovio.wonderfie.view.rotateimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with two looks: enabled (opaque) and disabled (faded).
 */
public class TwoStateImageView extends ImageView {
    private static final float DISABLED_ALPHA = 0.4f;

    public TwoStateImageView(Context context) {
        super(context);
    }

    public TwoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The alpha covers the whole view, background and image alike, and is set only here, so
        // the constructors leave it at the view's default.
        setAlpha(enabled ? 1.0f : DISABLED_ALPHA);
    }
}
