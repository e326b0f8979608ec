package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;

/**
 * Hosts the login fragments the way MemberLoginActivity does (email, or SMS with the extra
 * "mobile"): MemberLoginActivity picks the SMS fragment only when config.ini's [Member]loginType is
 * "mobile", read once into MemberConfig, so the SMS test uses this host; the others use
 * MemberLoginActivity.
 */
public class LoginScreenHost extends BaseActivity {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return MemberLayouts.activityContainer;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        boolean mobile = getIntent().getBooleanExtra("mobile", false);
        getSupportFragmentManager().beginTransaction()
                .replace(MemberIds.fragmentContainer,
                        mobile ? new SmsLoginFragment() : new MemberLoginFragment())
                .commitNow();
    }
}
