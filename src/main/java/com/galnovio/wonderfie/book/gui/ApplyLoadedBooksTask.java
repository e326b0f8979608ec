/*
 * Runs on the UI thread after LoadBooksTask syncs a page. It redraws the grid only when the sync
 * succeeded, and always ends both refresh indicators.
 */
package com.galnovio.wonderfie.book.gui;

final class ApplyLoadedBooksTask implements Runnable {

    final LoadBooksTask loadTask;
    final boolean success;

    ApplyLoadedBooksTask(final LoadBooksTask loadTask, final boolean success) {
        this.loadTask = loadTask;
        this.success = success;
    }

    @Override
    public final void run() {
        if (success) {
            if (loadTask.fragment.adapter != null) {
                loadTask.fragment.adapter.notifyDataSetChanged();
            }
        }

        loadTask.fragment.refreshLayout.setRefreshing(false);
        loadTask.fragment.refreshLayout.setLoading(false);
        // Load more stays on only while the loader reports more pages, so the last page turns
        // paging off.
        loadTask.fragment.refreshLayout.setLoadMoreEnabled(loadTask.fragment.bookLoader.isHasMore());
    }
}
