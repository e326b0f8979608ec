/*
 * Hosts a single GraphFragment and starts PhotoCutInitTask on a background thread. On first
 * creation the fragment is added with the tag "photocut". After the activity is recreated, it is
 * found again by that tag rather than added a second time. Back presses go to the fragment first.
 */
package com.galnovio.wonderfie.gui;

import android.os.Bundle;

import com.galnovio.wonderfiegraph.GraphIds;
import com.galnovio.wonderfiegraph.GraphLayouts;
import com.galnovio.wonderfiegraph.R;

public class PhotoCutActivity extends BaseActivity {
    private GraphFragment fragment;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_portrit);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragment = new GraphFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(GraphIds.photocutContainer, fragment, "photocut")
                    .commit();
        } else {
            fragment = (GraphFragment) getSupportFragmentManager()
                    .findFragmentByTag("photocut");
        }

        // Starts each time initViews runs, whether or not the fragment was just added.
        new Thread(new PhotoCutInitTask(this)).start();
    }

    @Override
    protected final int getLayoutId() {
        return GraphLayouts.photocutActivity;
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. Only a false result (nothing consumed) lets the
        // activity close.
        if (!fragment.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
