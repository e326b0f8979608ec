package com.galnovio.wonderfie.gui;

import android.view.View;
import android.widget.TextView;

/**
 * A screen that puts its own view into the action bar the way GrabCutActivity and
 * BeautyCommonActivity do: setCustomView, then widen the view through its layout params.
 */
public class CustomBarScreen extends BaseActivity {
    @Override
    protected String getScreenName() {
        return "custom bar";
    }

    @Override
    protected void initActionBar() {
        View root = new TextView(this);
        getActionBar().setCustomView(root);
        root.getLayoutParams().width = 480;
    }
}
