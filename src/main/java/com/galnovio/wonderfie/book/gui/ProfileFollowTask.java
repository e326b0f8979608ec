/*
 * Toggles following of the profile's user off the UI thread. It unfollows if the user is already
 * followed and follows otherwise, then posts ProfileFollowDoneTask to refresh the screen.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.member.api.FollowChecker;

final class ProfileFollowTask implements Runnable {

    final UserProfileActivity activity;

    ProfileFollowTask(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (new FollowChecker().isFollowing(activity.user.getUid())) {
            new FollowChecker().removeFollow(activity, activity.user.getUid());
        } else {
            new FollowChecker();
            FollowChecker.addFollow(activity, activity.user.getUid());
        }
        // Posted in both branches, whatever the follow call returned.
        activity.runOnUiThread(new ProfileFollowDoneTask(this));
    }

}
