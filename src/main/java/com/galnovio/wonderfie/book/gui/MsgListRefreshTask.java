/*
 * Runnable that turns the refresh spinner on and then loads messages, so a reload started from
 * code shows progress.
 */
package com.galnovio.wonderfie.book.gui;

final class MsgListRefreshTask implements Runnable {
    final BookMsgListActivity activity;

    MsgListRefreshTask(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.loadMessages();
    }
}
