/*
 * Switch handler that saves the shutter-sound setting, logs it to analytics and notifies the
 * callback on every toggle.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class MuteSoundListener implements CompoundButton.OnCheckedChangeListener{
	final CameraSettingsBuilder owner;
    final Activity activity;
    final SettingsCallback callback;

    MuteSoundListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
       this.owner = owner;
       this.activity = activity;
       this.callback = callback;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
       // The value is written on each toggle, without comparing it to the stored setting first.
       PrefsStore.setShutterSound(this.activity, isChecked);
       AnalyticsTracker.getInstance().trackShutter(BleSessionHolder.getInstance().bindPrimary(this.activity), isChecked);
       // The callback is called without a null check, so a non-null callback must be supplied to
       // the constructor.
       this.callback.onSoundChanged();
    }
}
