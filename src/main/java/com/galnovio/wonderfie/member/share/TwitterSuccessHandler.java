/*
 * Reports a successful Twitter post by showing the share-succeeded string as a toast through the
 * ShareDialog reached from the posting task.
 */
package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.R;

final class TwitterSuccessHandler implements MessageCallback {
    final TwitterPostTask parent;

    TwitterSuccessHandler(TwitterPostTask twitterPostTask) {
        this.parent = twitterPostTask;
    }

    @Override
    public final void deliver(Message msg) {
        // The message is not read, so TwitterPostTask delivers null; the dialog is reached through
        // task, then share handler.
        this.parent.parent.controller.showToast(WFApp.getInstance().getString(R.string.wf_member_share_succeed));
    }
}
