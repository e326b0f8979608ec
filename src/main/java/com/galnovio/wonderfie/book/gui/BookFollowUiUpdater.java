/*
 * Runs on the UI thread after a follow sync. It redraws the grid only if the sync reported a
 * change, then stops both spinners and enables load-more only while the service reports more
 * pages.
 */
package com.galnovio.wonderfie.book.gui;

final class BookFollowUiUpdater implements Runnable {
    private final BookFollowCheckTask task;
    private final boolean changed;

    BookFollowUiUpdater(BookFollowCheckTask task, boolean changed) {
        this.task = task;
        this.changed = changed;
    }

    @Override
    public void run() {
        if(changed && this.task.fragment.adapter!=null)this.task.fragment.adapter.notifyDataSetChanged();
        this.task.fragment.refreshLayout.setRefreshing(false);
        this.task.fragment.refreshLayout.setLoading(false);
        //检测是否还有下一页
        this.task.fragment.refreshLayout.setLoadMoreEnabled(this.task.fragment.bookService.hasMore());
    }
}
