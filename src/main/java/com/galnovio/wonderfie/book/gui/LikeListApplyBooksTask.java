/*
 * UI-thread follow-up to LikeListLoadBooksTask. It redraws the like-list grid when the sync
 * succeeded, then always stops refreshing and loading.
 */
package com.galnovio.wonderfie.book.gui;

final class LikeListApplyBooksTask implements Runnable {

    final LikeListLoadBooksTask loadTask;
    final boolean success;

    LikeListApplyBooksTask(final LikeListLoadBooksTask loadTask, final boolean success) {
        this.loadTask = loadTask;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            if (loadTask.activity.bookAdapter != null) {
                loadTask.activity.bookAdapter.notifyDataSetChanged();
            }
        }

        loadTask.activity.refreshLayout.setRefreshing(false);
        loadTask.activity.refreshLayout.setLoading(false);
        // Paging stays enabled only while the activity's loader reports more pages.
        loadTask.activity.refreshLayout.setLoadMoreEnabled(loadTask.activity.bookLoader.isHasMore());
    }
}
