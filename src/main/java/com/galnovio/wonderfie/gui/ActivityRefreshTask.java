package com.galnovio.wonderfie.gui;

/**
 * Puts the activity's title hooks into the action bar again and then its custom action bar view,
 * the two steps BaseActivity.onCreate runs before initViews.
 */
final class ActivityRefreshTask implements Runnable {
    final BaseActivity activity;

    ActivityRefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.applyTitleBar();
        activity.applyCustomActionBar();
    }
}
