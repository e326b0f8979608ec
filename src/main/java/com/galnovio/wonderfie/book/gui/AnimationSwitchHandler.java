/*
 * Message callback that runs a paired transition when delivered: the image view animates out while
 * the editor's page layout animates in. Only animation types 1 and 2 do anything, and any other
 * type ignores the message. The image animation gets a HideImageAnimationListener that reads this
 * handler's imageView, so that view is hidden and cleared once its animation ends.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.AnimationResIds;

final class AnimationSwitchHandler implements MessageCallback {
    final MagEditFragment editor;
    final int animationType;
    final ImageView imageView;

    AnimationSwitchHandler(MagEditFragment editor_, int animationType_,
                           final ImageView imageView) {
        editor = editor_;
        animationType = animationType_;
        this.imageView = imageView;
    }

    @Override
    public void deliver(Message msg) {
        if (animationType == 1 || animationType == 2) {
            int imageAnimResId = AnimationResIds.image_hide;
            int pageAnimResId = AnimationResIds.page_show;

            // Type 2 keeps the default pair set just above, and type 1 swaps in the alt pair.
            if (animationType == 1) {
                imageAnimResId = AnimationResIds.image_hide_alt;
                pageAnimResId = AnimationResIds.page_show_alt;
            }

            Animation imageAnim = AnimationUtils.loadAnimation(editor.getActivity(), imageAnimResId);
            Animation.AnimationListener animListener = new HideImageAnimationListener(this);
            imageAnim.setAnimationListener(animListener);
            imageView.startAnimation(imageAnim);

            Animation pageAnim = AnimationUtils.loadAnimation(editor.getActivity(), pageAnimResId);
            editor.pageLayout.startAnimation(pageAnim);
        }
    }

}
