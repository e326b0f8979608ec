/*
 * Background job that loads the brand URLs into the launcher with a blocking network call. Unless
 * the activity is null or finishing, it then posts ShowUrlOrErrorRunnable to the activity's UI
 * thread.
 */
package com.galnovio.wonderfie.gwbrand;

import android.app.Activity;

final class UrlFetchTask implements Runnable {
    Activity activity;
    GwAppLauncher launcher;
    UrlFetchTask(final GwAppLauncher launcher, final Activity activity) {
        this.launcher = launcher;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        launcher.brandUrls = BrandUrls.loadUrls();
        if (activity == null || activity.isFinishing()) {
        } else {
            activity.runOnUiThread(new ShowUrlOrErrorRunnable(this));
        }
    }
}
