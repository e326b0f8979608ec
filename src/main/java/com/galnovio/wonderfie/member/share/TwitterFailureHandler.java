/*
 * Reports a failed Twitter post by showing the share-failed string as a toast through the
 * ShareDialog reached from the posting task.
 */
package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.R;

final class TwitterFailureHandler implements MessageCallback {
    final TwitterPostTask parent;

    TwitterFailureHandler(TwitterPostTask twitterPostTask) {
        this.parent = twitterPostTask;
    }

    @Override
    public final void deliver(Message msg) {
        // The chain runs task, then share handler, then dialog; the message is not read, which is
        // why TwitterPostTask can deliver null.
        this.parent.parent.controller.showToast(WFApp.getInstance().getString(R.string.wf_member_share_failed));
    }
}
