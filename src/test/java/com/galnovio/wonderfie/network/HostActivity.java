package com.galnovio.wonderfie.network;

import com.galnovio.wonderfie.gui.BaseActivity;

/** A bare app screen for the server tests: none of the app's own screens compiles yet. */
public class HostActivity extends BaseActivity {

    @Override
    protected String getScreenName() {
        return null;
    }
}
