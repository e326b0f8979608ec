/*
 * Runs on the worker thread that MemberLoginDialog starts for the saved-account login. It calls
 * MemberApi.registerFacebookAccount, dismisses the progress dialog, and hands the LoadResult to
 * loginCallback in message.obj.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberApi;

final class MemberLoginDialogFetchTask implements Runnable {
    final MemberLoginDialog dialog;

    MemberLoginDialogFetchTask(MemberLoginDialog memberlogindialog) {
        dialog = memberlogindialog;
    }

    @Override
    public final void run() {
        LoadResult result = MemberApi.registerFacebookAccount();
        WFApp.getInstance().dismissProgress();

        if (dialog.loginCallback != null) {
            Message message = new Message();
            message.obj = result;
            // Delivery happens on this worker thread, not on the UI thread.
            dialog.loginCallback.deliver(message);
        }
    }
}
