/*
 * Switch handler that writes its checked state to the shutter-sound setting, logs a shutter event
 * and notifies the callback's onSoundChanged.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class PreviewSwitchListener implements CompoundButton.OnCheckedChangeListener {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   PreviewSwitchListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setShutterSound(this.activity, isChecked);
      AnalyticsTracker.getInstance().trackShutter(BleSessionHolder.getInstance().bindPrimary(this.activity), isChecked);
      // No null check guards the callback here, so one must always be supplied; the save and log
      // also run on every toggle.
      this.callback.onSoundChanged();
   }
}
