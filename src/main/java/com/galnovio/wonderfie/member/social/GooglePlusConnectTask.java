package com.galnovio.wonderfie.member.social;

import android.app.Activity;

import com.galnovio.wonderfie.WFApp;

final class GooglePlusConnectTask implements Runnable {

    private final GooglePlusHelper helper;
    private final Activity m_activity;

    GooglePlusConnectTask(GooglePlusHelper helper, Activity m_activity) {
        this.helper = helper;
        this.m_activity = m_activity;
    }

    @Override
    public void run() {
        // Runs on the UI thread. The indicator stays up until GooglePlusConnectionCallbacks
        // dismisses it, or a failure or a cancelled resolution does.
        WFApp.getInstance().showProgress(m_activity, "", true);
    }

}
