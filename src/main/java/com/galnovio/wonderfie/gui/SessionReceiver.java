/*
 * Passes broadcasts on to a BaseActivity: the login action calls onLogin, the logout action does
 * nothing, and any other action goes to onBroadcast.
 */
package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SessionReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    SessionReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.galnovio.wonderfie.action.login".equals(action)) {
            activity.onLogin();
        } else if (!"com.galnovio.wonderfie.action.logout".equals(action)) {
            activity.onBroadcast(context, intent);
        }
    }
}
