/*
 * Second callback of the preview's setCallbacks2 pair, registered by PageEditFragment; on delivery
 * it logs the event and brings the edit bar back into view with an entrance animation.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.AnimationResIds;
import com.galnovio.wonderfiebook.ViewResIds;

final class EditAreaHideHandler implements MessageCallback {
    final PageEditFragment fragment;

    EditAreaHideHandler(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        PageEditFragment target = this.fragment;
        Logger.log(target.getClass(), "doWhenHideEditArea");
        View editBar = target.getView().findViewById(ViewResIds.editBar);
        // Visibility is restored before the animation starts, because EditAreaShowHandler leaves
        // the bar GONE and a gone view does not draw an animation.
        editBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(target.getActivity(), AnimationResIds.editBarIn);
        // The 300 ms duration replaces whatever duration the loaded animation resource declares.
        animation.setDuration(300);
        editBar.startAnimation(animation);
    }
}
