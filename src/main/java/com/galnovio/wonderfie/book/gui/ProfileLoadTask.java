/*
 * Background load for the profile screen in three independent steps: fetch or sync the user,
 * refresh the user's counts, and, when logged in, sync follow pages. Each step posts its own UI
 * task: a network error after a failed user sync, a stats redraw after the counts refresh, and an
 * account reload after the follow pages sync.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.member.object.User;

final class ProfileLoadTask implements Runnable {

    final UserProfileActivity activity;

    ProfileLoadTask(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Load user
        UserCache userCache = new UserCache();
        User user = userCache.getUser(activity.user.getUid());
        // A sync is tried only when the cache has no user. If it fails, the count and follow steps
        // still run.
        if (user == null) {
            if (!userCache.syncUser(activity, activity.user)) {
                activity.runOnUiThread(new ProfileClearCacheTask(this));
            }
        }
        // Load user count
        new UserCountCache();
        if (UserCountCache.refreshCounts(activity, activity.user.getUid())) {
            activity.runOnUiThread(new ProfileRenderTask(this));
        }

        // Load follows
        if (MemberManager.getInstance().isLoggedIn()) {
            new FollowChecker();
            new FollowChecker();
            // This step is skipped when the follow sync already reports finished.
            if (!FollowChecker.isSyncFinished()) {
                if (FollowChecker.syncPages()) {
                    activity.runOnUiThread(new ProfileRefreshTask(this));
                }
            }
        }
    }
}
