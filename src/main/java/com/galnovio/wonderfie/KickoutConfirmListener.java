/*
 * Handles the OK button of the kickout dialog built by KickoutTask: it asks ActivityStack to
 * finish the activities above the home activity named by WFApp.
 */
package com.galnovio.wonderfie;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.dialog.ActionCallback;

final class KickoutConfirmListener implements ActionCallback {
    final KickoutTask kickoutTask;

    KickoutConfirmListener(KickoutTask task) {
        kickoutTask = task;
    }

    @Override
    public final void onClicked() {
        ActivityStack.getInstance();
        ActivityStack.finishActivitiesAbove(WFApp.getHomeActivityName());
    }
}
