/*
 * After a Weibo login, calls hideLoading and starts WeiboProfileTask on a new thread, which
 * registers the user from the manager's Weibo login.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class WeiboLoginListener implements MessageCallback {

    final SocialLoginManager flow;

    WeiboLoginListener(SocialLoginManager loginManager) {
        this.flow = loginManager;
    }


    @Override
    public void deliver(Message message) {
        flow.hideLoading();
        new Thread(new WeiboProfileTask(this)).start();
    }
}
