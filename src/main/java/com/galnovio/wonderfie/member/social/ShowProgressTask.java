/*
 * Runnable that shows the app-wide progress indicator with an empty message over the manager's
 * activity, so the call can be posted like any other task.
 */
package com.galnovio.wonderfie.member.social;

import com.galnovio.wonderfie.WFApp;

final class ShowProgressTask implements Runnable {

    final SocialLoginManager flow;

    ShowProgressTask(SocialLoginManager loginManager) {
        this.flow = loginManager;
    }

    @Override
    public void run() {
        WFApp.getInstance().showProgress(this.flow.activity, "", false);
    }
}
