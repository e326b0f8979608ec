/*
 * Click handler for Setting's shutter sound switch: it flips Setting.switchOn, redraws the switch
 * image, saves the new value and logs it to analytics.
 */
package com.torrodor.integration;

import android.view.View;
import android.widget.ImageView;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;
import com.galnovio.gw.R;

final class ImageToggleClickListener implements View.OnClickListener {
    final Setting setting;

    ImageToggleClickListener(final Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(final View view) {
        // Clicks from any view other than shutterSoundSwitch are ignored.
        if (view.getId() == R.id.shutterSoundSwitch) {
            // The flag is flipped on Setting itself, so the image, the saved preference and the
            // analytics event all use the same new value.
            this.setting.switchOn = !this.setting.switchOn;
            Setting.setSwitchImage(this.setting.switchOn, (ImageView) view);
            PrefsStore.setShutterSound(this.setting, this.setting.switchOn);
            AnalyticsTracker.getInstance().trackShutter(BleSessionHolder.getInstance().bindPrimary(this.setting), this.setting.switchOn);
        }
    }
}
