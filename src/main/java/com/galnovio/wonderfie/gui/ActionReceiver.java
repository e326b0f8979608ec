package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BaseFragment's receiver: login reloads the fragment's data, logout hides it, and every other
 * action goes to onActionReceived.
 */
final class ActionReceiver extends BroadcastReceiver {
    final BaseFragment fragment;

    ActionReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galnovio.wonderfie.action.login".equals(action)) {
            fragment.onReloadData();
        } else if ("com.galnovio.wonderfie.action.logout".equals(action)) {
            fragment.onHide();
        } else {
            fragment.onActionReceived(context, intent);
        }
    }
}
