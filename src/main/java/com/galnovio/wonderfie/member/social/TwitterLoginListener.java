/*
 * After a Twitter login, calls hideLoading and starts TwitterUserFetchTask on a new thread; that
 * task uses the helper kept here to fetch the user and register them.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class TwitterLoginListener implements MessageCallback {

    final SocialLoginManager flow;
    final TwitterHelper account;

    TwitterLoginListener(SocialLoginManager loginManager, TwitterHelper twitterHelper) {
        this.flow = loginManager;
        this.account = twitterHelper;
    }


    @Override
    public void deliver(Message message) {
        flow.hideLoading();
        new Thread(new TwitterUserFetchTask(this)).start();
    }
}
