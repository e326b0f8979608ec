package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.WFApp;

final class MemberLoginBaseContinueLoginTask implements Runnable {
    final MemberLoginBaseContinueLoginHandler handler;

    MemberLoginBaseContinueLoginTask(MemberLoginBaseContinueLoginHandler memberloginbaselogouthandler) {
        handler = memberloginbaselogouthandler;
    }

    @Override
    public final void run() {
        // Dismisses the app-wide progress dialog, then goes on with the login for the owning activity.
        WFApp.getInstance().dismissProgress();
        handler.activity.continueAccountLogin();
    }
}
