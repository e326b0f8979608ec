/*
 * Finishes a follow toggle by rebinding the clicked button from the updated followedIds and then
 * dismissing the progress dialog.
 */
package com.galnovio.wonderfie.member.followlist;

import com.galnovio.wonderfie.WFApp;

final class FollowToggleDoneTask implements Runnable {
    FollowToggleDoneTask(FollowToggleTask followToggleTask) {
        this.parent = followToggleTask;
    }

    final public void run() {
        parent.adapter.bindFollowButton(parent.button);
        WFApp.getInstance().dismissProgress();
    }
    final FollowToggleTask parent;
}
