/*
 * Forwards the list's load-more event to the activity's loadMoreMessages.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

final class MsgListLoadMoreListener implements OnLoadMoreListener {
    final BookMsgListActivity activity;

    MsgListLoadMoreListener(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        activity.loadMoreMessages();
    }
}
