/*
 * Starts a Twitter share by showing a progress indicator with an empty message over the dialog's
 * activity, then running TwitterPostTask on a new thread so the network post stays off the
 * caller's thread.
 */
package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.social.TwitterHelper;
import com.galnovio.wonderfie.util.MessageCallback;

final class TwitterShareHandler implements MessageCallback {
    final ShareDialog controller;
    final TwitterHelper account;

    TwitterShareHandler(ShareDialog controller, TwitterHelper twitterHelper) {
        this.controller = controller;
        this.account = twitterHelper;
    }

    @Override
    public final void deliver(Message msg) {
        WFApp.getInstance().showProgress(this.controller.activity, "", false);
        new Thread(new TwitterPostTask(this)).start();
    }
}
