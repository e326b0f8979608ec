/*
 * After an Instagram login, calls hideLoading, then fetches and registers the user on a new thread
 * through InstagramProfileTask, which reaches the manager through this listener.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class InstagramLoginListener implements MessageCallback {

    final SocialLoginManager flow;
    final InstagramHelper api;

    InstagramLoginListener(SocialLoginManager loginManager, InstagramHelper instagramHelper) {
        this.flow = loginManager;
        this.api = instagramHelper;
    }


    @Override
    public void deliver(Message message) {
        this.flow.hideLoading();
        new Thread(new InstagramProfileTask(this)).start();
    }
}
