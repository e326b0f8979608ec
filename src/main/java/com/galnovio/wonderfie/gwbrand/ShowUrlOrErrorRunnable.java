/*
 * Runs on the UI thread after a background URL fetch. It opens the localized brand URL in a
 * browser if the launcher now holds a config, and otherwise shows a short network-error toast.
 */
package com.galnovio.wonderfie.gwbrand;

import android.widget.Toast;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.util.BrowserUtil;

final class ShowUrlOrErrorRunnable implements Runnable {
    final UrlFetchTask fetchTask;
    
    ShowUrlOrErrorRunnable(UrlFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }
    
    @Override
    public final void run() {
        if (fetchTask.launcher.brandUrls != null) {
            BrowserUtil.openUrl(fetchTask.activity, fetchTask.launcher.brandUrls.getLocalizedUrl());
        } else {
            Toast.makeText(fetchTask.activity, R.string.wf_basic_network_error, 
                    Toast.LENGTH_SHORT).show();
        }
    }
}
