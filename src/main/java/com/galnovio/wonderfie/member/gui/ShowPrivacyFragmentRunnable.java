/*
 * Posted on the UI thread by LoadPrivacyUrlRunnable with the built policy URL; it hides the
 * progress indicator and shows that URL in a WebFragment.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.gui.WebFragment;
import com.galnovio.wonderfiemember.R;

final class ShowPrivacyFragmentRunnable implements Runnable {

    private final LoadPrivacyUrlRunnable task;
    private final String url;

    ShowPrivacyFragmentRunnable(LoadPrivacyUrlRunnable r, String u) {
        task = r;
        url = u;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();

        WebFragment fragment = new WebFragment();
        Bundle data = new Bundle();
        data.putString("url", url);
        fragment.setArguments(data);

        // replace removes whatever fragment is in fragment_container, and the memberprivacy tag
        // lets the new fragment be found again by tag.
        task.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "memberprivacy")
                .commit();
    }

}
