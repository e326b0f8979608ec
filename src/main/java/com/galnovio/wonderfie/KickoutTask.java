/*
 * Posted by WFApp.showKickoutDialog to the top activity's UI thread. It hides any progress dialog,
 * then logs the member out and shows a kickout message whose OK button is handled by
 * KickoutConfirmListener.
 */
package com.galnovio.wonderfie;

import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfiebasic.R;

final class KickoutTask implements Runnable {
    final WFApp app;
    final BaseActivity activity;

    KickoutTask(WFApp app, BaseActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();

        // The login check and the logout run under memberLock, so no other holder of that lock
        // sees the state between the two steps.
        synchronized (app.memberLock) {
            if (MemberManager.getInstance().isLoggedIn()) {
                MemberManager.getInstance().onLogout();

                ActionDialog dialog = new ActionDialog(activity);
                dialog.setMessage(R.string.wf_member_kickout_msg);
                // The dialog cannot be cancelled, so the user has to press OK, and that press is
                // what navigates back to the home activity.
                dialog.setCancelable(false);
                dialog.setSecondaryButton(
                        android.R.string.ok,
                        new KickoutConfirmListener(this)
                );
                dialog.show();
            }
        }
    }
}
