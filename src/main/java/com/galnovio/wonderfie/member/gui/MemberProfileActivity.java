/*
 * Profile screen that hides the action bar and hosts a MemberProfileFragment. Every activity
 * result is forwarded to that fragment after the base class has handled it.
 */
package com.galnovio.wonderfie.member.gui;

import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;

public class MemberProfileActivity extends MemberLoginBaseActivity {

    MemberProfileFragment profileFragment;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_member_profile);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.activityContainer;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        getActionBar().hide();
        // A fresh start adds the fragment. After recreation it is looked up by the "memberprofile"
        // tag so that results still reach the restored instance.
        if (savedInstanceState == null) {
            profileFragment = new MemberProfileFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(MemberIds.fragmentContainer, profileFragment, "memberprofile")
                    .commit();
        } else {
            profileFragment = (MemberProfileFragment) getSupportFragmentManager().findFragmentByTag("memberprofile");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lookup by tag can return null; results then stop at the base class.
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
