/*
 * Selection check for the remote countdown that saves the chosen seconds, logs them to analytics
 * and accepts every value.
 */
package com.torrodor.camerasettings;

import android.app.Activity;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class RemoteCountdownListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   RemoteCountdownListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int seconds) {
      // A reselected value equal to the stored one, say 5 when 5 is saved, skips both the write
      // and the analytics event.
      if(PrefsStore.getCountDownSecRemote(this.activity) != seconds) {
         PrefsStore.setCountDownSecRemote(this.activity, seconds);
         AnalyticsTracker.getInstance().trackRemoteCountdown(BleSessionHolder.getInstance().bindPrimary(this.activity), seconds);
      }

      // No remote countdown value is rejected here, so the selection always goes through.
      return true;
   }
}
