package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnRefreshListener;

/**
 * The list's load-more trigger fetches the next page.
 */
final class MsgListLoadMoreListener implements OnRefreshListener {
    final BookMsgListActivity activity;

    MsgListLoadMoreListener(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadMore();
    }
}
