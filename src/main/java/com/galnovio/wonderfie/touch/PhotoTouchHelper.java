package com.galnovio.wonderfie.touch;

import android.view.View;
import android.widget.ImageView;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;

/**
 * Helper for applying a press effect to an image when a view is touched.
 */
public final class PhotoTouchHelper {

    /**
     * Replaces any touch listener already set on the view. The press effect is applied to
     * imageView, which may differ from view.
     */
    public static void attachTouchListener(View view, ImageView imageView) {
        view.setOnTouchListener(new ImageTouchListener(imageView));
    }

    /**
     * Returns true when no PhotoActivity is on the ActivityStack.
     */
    public static boolean isNotInPhotoActivity() {
        ActivityStack.getInstance();
        return !ActivityStack.containsActivity(PhotoActivity.class);
    }

}
