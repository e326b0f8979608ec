/*
 * Registration screen that hosts either a mobile or an email registration fragment. As on the
 * login screen, only a MemberConfig.LOGIN_TYPE of exactly "mobile" selects the mobile one. Key
 * presses are offered to the mobile fragment before the default handling.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;

public class MemberRegisterActivity extends BaseActivity {

    private MobileRegisterFragment mobileFragment;
    private RegisterFragment emailFragment;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_member_register);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.activityContainer;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_member_register);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Only one of the two fragment fields is ever set in a given instance; the other stays
        // null.
        if ("mobile".equals(MemberConfig.LOGIN_TYPE)) {
            // Each fragment is added only on first creation and is otherwise found by its tag,
            // which must match the tag passed to replace.
            if (savedInstanceState == null) {
                mobileFragment = new MobileRegisterFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(MemberIds.fragmentContainer, mobileFragment, "memberregistermobile")
                        .commit();
            } else {
                mobileFragment = (MobileRegisterFragment) getSupportFragmentManager().findFragmentByTag("memberregistermobile");
            }
        } else {
            if (savedInstanceState == null) {
                emailFragment = new RegisterFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(MemberIds.fragmentContainer, emailFragment, "memberregisteremail")
                        .commit();
            } else {
                emailFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("memberregisteremail");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, is offered to the mobile fragment. If handleKeyBack returns
        // true the event is consumed here; in email mode mobileFragment is null and all keys fall
        // through.
        if (mobileFragment != null && mobileFragment.handleKeyBack(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
