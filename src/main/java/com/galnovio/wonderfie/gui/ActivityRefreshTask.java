package com.galnovio.wonderfie.gui;

/**
 * Runs BaseActivity.access$2500 and then access$2600 on the given activity, in that order.
 */
final class ActivityRefreshTask implements Runnable {
    final BaseActivity activity;

    ActivityRefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BaseActivity.access$2500(activity);
        BaseActivity.access$2600(activity);
    }
}
