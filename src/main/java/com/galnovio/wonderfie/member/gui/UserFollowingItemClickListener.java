/*
 * Opens the profile screen for a tapped user. The User at the clicked position goes into a Bundle
 * under "user", and the profile activity is started by its class name through an ActivityState
 * carrying that Bundle.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.member.object.User;

final class UserFollowingItemClickListener implements AdapterView.OnItemClickListener {
    final UserFollowingActivity activity;

    UserFollowingItemClickListener(UserFollowingActivity userFollowingActivity) {
        activity = userFollowingActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Bundle bundle;
        User user;
        ActivityState activitystate;
        bundle = new Bundle();
        // getItemAtPosition returns the adapter's object at position i, which must be a User or
        // the cast fails.
        user = (User) adapterview.getItemAtPosition(i);
        activitystate = new ActivityState();
        activitystate.setExtras(bundle);
        bundle.putParcelable("user", user);
        activity.startActivityByName(activitystate, "com.galnovio.wonderfie.book.gui.UserProfileActivity");
    }
}
