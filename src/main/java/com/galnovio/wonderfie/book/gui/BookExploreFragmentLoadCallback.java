/*
 * Receives a page of books for the explore fragment. It clears loading for reset loads even when
 * the fragment is gone. While the fragment is attached, it stops the matching indicator, enables
 * load more from hasNext and passes the list to showBooks with the same reset flag.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;

import java.util.List;
import java.util.Map;

final class BookExploreFragmentLoadCallback implements LoadCallback {
    final boolean reset;
    final BookExploreFragment fragment;

    BookExploreFragmentLoadCallback(BookExploreFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // Cleared before the attach check, so a detached fragment does not keep loading stuck at
        // true.
        if (this.reset) {
            this.fragment.loading = false;
        }
        if (!this.fragment.isDetached() && this.fragment.getActivity() != null) {
            if (this.reset) {
                this.fragment.refreshLayout.setRefreshing(false);
            } else {
                this.fragment.refreshLayout.setLoading(false);
            }
            // A true isFailed() is the failure path. The message is toasted and the list stays as
            // it was.
            if (result.isFailed()) {
                Toast.makeText(this.fragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> map = (Map) result.getData();
            // hasNext must be present as a Boolean; false turns load more off, so no further page
            // is asked for.
            Boolean hasNext = (Boolean) map.get("hasNext");
            if (!hasNext.booleanValue()) {
                this.fragment.refreshLayout.setLoadMoreEnabled(false);
            } else {
                this.fragment.refreshLayout.setLoadMoreEnabled(true);
            }
            List<Book> exploreBooks = (List) map.get("list");
            BookExploreFragment.showBooks(this.fragment, exploreBooks, this.reset);
        }
    }
}
