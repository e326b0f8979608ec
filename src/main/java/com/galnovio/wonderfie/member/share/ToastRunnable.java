/*
 * Posted by ShareDialog.showToast so it runs on the UI thread. It closes any progress indicator
 * still shown, then shows the message as a long toast on the dialog's activity.
 */
package com.galnovio.wonderfie.member.share;

import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;

final class ToastRunnable implements Runnable {
    
    final ShareDialog shareDialog;
    final String message;
    
    ToastRunnable(ShareDialog dialog, String textMessage) {
        this.shareDialog = dialog;
        this.message = textMessage;
    }
    
    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        Toast.makeText(shareDialog.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
