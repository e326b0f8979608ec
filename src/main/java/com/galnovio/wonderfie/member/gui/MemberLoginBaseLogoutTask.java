package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.WFApp;

final class MemberLoginBaseLogoutTask implements Runnable {
    final MemberLoginBaseLogoutHandler handler;

    MemberLoginBaseLogoutTask(MemberLoginBaseLogoutHandler memberloginbaselogouthandler) {
        handler = memberloginbaselogouthandler;
    }

    @Override
    public final void run() {
        // Dismisses the app-wide progress dialog, then goes on with the login for the owning activity.
        WFApp.getInstance().dismissProgress();
        handler.activity.continueAccountLogin();
    }
}
