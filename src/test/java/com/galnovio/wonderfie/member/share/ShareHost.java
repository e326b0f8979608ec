package com.galnovio.wonderfie.member.share;

import android.os.Bundle;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfiemember.MemberLayouts;

/**
 * Stands for the book screens that open the share dialog (BookActivity, BookExploreDetailActivity
 * extend MemberLoginBaseActivity), which do not compile yet.
 */
public class ShareHost extends MemberLoginBaseActivity {

    @Override
    protected int getLayoutId() {
        return MemberLayouts.activityContainer;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}
