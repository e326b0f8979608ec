/*
 * Opens a profile for the tapped row in the follower list. If the row is the logged-in member,
 * their own profile screen opens. Otherwise a user profile activity is started by class name with
 * the user attached.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;

final class UserItemClickListener implements AdapterView.OnItemClickListener {
    final UserFollowerActivity activity;

    UserItemClickListener(UserFollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        User user = (User) adapterView.getItemAtPosition(position);
        // If the member is not logged in, or the uid differs from getUserNbr, the class-name
        // profile activity opens, even when the row is the member.
        if (MemberManager.getInstance().isLoggedIn() && MemberManager.getInstance().getUserNbr().equals(user.getUid())) {
            this.activity.startActivity(MemberProfileActivity.class);
            return;
        }
        Bundle bundle = new Bundle();
        ActivityState state = new ActivityState();
        state.setExtras(bundle);
        // The User goes in under the key "user" after the bundle is set on the state, and the
        // target is looked up by its class name string.
        bundle.putParcelable("user", user);
        this.activity.startActivityByName(state, "com.galnovio.wonderfie.book.gui.UserProfileActivity");
    }
}
