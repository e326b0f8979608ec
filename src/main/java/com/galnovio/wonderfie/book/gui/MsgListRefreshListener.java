/*
 * Forwards a pull-to-refresh gesture to the activity's loadMessages, which is the same method the
 * refresh task calls.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class MsgListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookMsgListActivity activity;

    MsgListRefreshListener(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadMessages();
    }
}
