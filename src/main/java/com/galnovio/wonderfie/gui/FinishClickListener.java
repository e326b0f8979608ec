package com.galnovio.wonderfie.gui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Default click of the fragment's left title icon: closes the activity, if still attached.
 */
final class FinishClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    FinishClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
