/*
 * Flips whether the member follows one user, on a worker thread, and mirrors the result in the
 * adapter. It asks FollowChecker whether the user is followed, then removes or adds the follow
 * accordingly. It then reads the state again, so followedIds matches what FollowChecker reports
 * rather than the intended flip. The set update and FollowToggleDoneTask run on the activity's UI
 * thread.
 */
package com.galnovio.wonderfie.member.followlist;

import android.widget.TextView;

import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.object.User;

final class FollowToggleTask implements Runnable {
    FollowToggleTask(FollowListAdapter followListAdapter, final User user, MemberLoginBaseActivity memberLoginBaseActivity, TextView btnFollow) {
        this.adapter = followListAdapter;
        this.user = user;
        this.activity = memberLoginBaseActivity;
        this.button = btnFollow;
    }

    final public void run() {
        if (new FollowChecker().isFollowing(user.getUid())) {
            new FollowChecker().removeFollow(activity, user.getUid());
        } else {
            new FollowChecker();
            FollowChecker.addFollow(activity, user.getUid());
        }
        // If the add did not take effect, following stays false, and the button keeps its add
        // label.
        final boolean following = new FollowChecker().isFollowing(user.getUid());
        // followedIds and view updates must run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (following) {
                    adapter.followedIds.add(user.getUid());
                } else {
                    adapter.followedIds.remove(user.getUid());
                }
                new FollowToggleDoneTask(FollowToggleTask.this).run();
            }
        });
    }
    final FollowListAdapter adapter;
    final User user;
    final MemberLoginBaseActivity activity;
    final TextView button;
}
