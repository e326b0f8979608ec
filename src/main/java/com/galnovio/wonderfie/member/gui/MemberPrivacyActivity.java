/*
 * Agreement screen: it shows a progress indicator and starts LoadPrivacyUrlRunnable on a new
 * background thread, passing this activity.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;

public class MemberPrivacyActivity extends BaseActivity {

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_member_agreement);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.activityContainer;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_member_register_agreement);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Runs only on first creation, so recreating the activity after a configuration change
        // does not start a second load or spinner.
        if (savedInstanceState == null) {
            WFApp.getInstance().showProgress(this, "", true);
            new Thread(new LoadPrivacyUrlRunnable(this)).start();
        }
    }
}
