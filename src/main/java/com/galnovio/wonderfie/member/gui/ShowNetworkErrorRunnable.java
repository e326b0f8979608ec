/*
 * Posted on the UI thread by LoadPrivacyUrlRunnable when no gateway resolves; it hides the
 * progress indicator and shows a short network-error toast using the application context.
 */
package com.galnovio.wonderfie.member.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfiemember.R;

final class ShowNetworkErrorRunnable implements Runnable {

    private final LoadPrivacyUrlRunnable task;

    ShowNetworkErrorRunnable(LoadPrivacyUrlRunnable r) {
        task = r;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        Toast.makeText(task.activity.getApplicationContext(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
    }

}
