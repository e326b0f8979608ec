/*
 * Click handler that flips the saved video face tracking choice, redraws the given switch image,
 * then refreshes Setting's video quality and face tracking rows.
 */
package com.torrodor.integration;

import android.view.View;
import android.widget.ImageView;

import com.torrodor.lib.PrefsStore;

final class ToggleClickListener implements View.OnClickListener {
    final Setting setting;
    final ImageView toggleView;

    ToggleClickListener(final Setting setting, final ImageView toggleView) {
        this.setting = setting;
        this.toggleView = toggleView;
    }

    @Override
    public final void onClick(final View view) {
        // The current state is read from PrefsStore rather than from the view; for example, a
        // saved true becomes false.
        final boolean choiceVideoFaceTracking = PrefsStore.getChoiceVideoFaceTracking(this.setting);
        final boolean b = !choiceVideoFaceTracking;
        Setting.setSwitchImage(b, this.toggleView);
        PrefsStore.setChoiceVideoFaceTracking(this.setting, b);
        // Both refreshes run after the new value has been saved.
        this.setting.refreshVideoQuality();
        this.setting.refreshFaceTracking();
    }
}
