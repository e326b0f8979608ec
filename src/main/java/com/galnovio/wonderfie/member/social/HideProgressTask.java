/*
 * Runnable wrapper around dismissProgress, so hiding the app-wide progress indicator can be posted
 * or scheduled like any other task.
 */
package com.galnovio.wonderfie.member.social;

import com.galnovio.wonderfie.WFApp;

final class HideProgressTask implements Runnable {

    final SocialLoginManager flow;

    HideProgressTask(SocialLoginManager loginManager) {
        this.flow = loginManager;
    }

    @Override
    public void run() {
        WFApp.getInstance().dismissProgress();
    }
}
