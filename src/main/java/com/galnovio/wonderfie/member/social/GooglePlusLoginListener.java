/*
 * After a Google+ login, calls the manager's hideLoading, then fetches and registers the profile
 * on a new thread through GooglePlusProfileTask.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class GooglePlusLoginListener implements MessageCallback {

    final SocialLoginManager flow;

    GooglePlusLoginListener(SocialLoginManager loginManager) {
        this.flow = loginManager;
    }


    @Override
    public void deliver(Message message) {
        this.flow.hideLoading();
        new Thread(new GooglePlusProfileTask(this)).start();
    }
}
