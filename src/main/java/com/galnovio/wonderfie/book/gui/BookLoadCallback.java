/*
 * Fills the book grid when a load finishes. It stops both refresh spinners and enables
 * pull-to-refresh only after a failure. It then rebuilds the fragment's book list from the
 * tag-filtered books followed by the loaded ones. Finally it creates or updates the grid adapter
 * and picks which layout to show. Nothing happens if the fragment has no activity or is detached.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter2;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfiebook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * When book data ready to generate list
 */
final class BookLoadCallback implements LoadCallback {
    final MyBookListFragment fragment;

    BookLoadCallback(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (fragment.getActivity() != null && !fragment.isDetached()) {
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }

            if (fragment.swipeLayout != null) {
                fragment.swipeLayout.setRefreshing(false);
            }

            // isFailed() true is the network-error path: both layouts stay enabled so the user can
            // pull again. Both layouts must be non-null from here on.
            if (result.isFailed()) {
                fragment.swipeLayout.setEnabled(true);
                fragment.refreshLayout.setEnabled(true);
                Toast.makeText(fragment.getActivity(), R.string.wf_basic_network_error,
                        Toast.LENGTH_SHORT).show();
            } else {
                fragment.swipeLayout.setEnabled(false);
                fragment.refreshLayout.setEnabled(false);
            }

            // The list is cleared in place, not replaced, because the adapter was built over this
            // same list object; a new list is made only on the first load.
            if (fragment.books == null) {
                fragment.books = new ArrayList<MyBook>();
            } else {
                fragment.books.clear();
            }

            // Book the list filtered by fixed tag
            if (fragment.filteredBooks != null) {
                // Filtered books come first and loaded books follow. With 2 filtered and 3 loaded
                // books the list holds 5, in that order, and duplicates are kept.
                fragment.books.addAll(fragment.filteredBooks);
            }

            // List loaded from the Internet
            List<MyBook> loadedBooks = (List<MyBook>) result.getData();
            if (loadedBooks != null) {
                fragment.books.addAll(loadedBooks);
            }

            if (fragment.adapter == null) {
                fragment.adapter = new BookGridAdapter2(fragment.getActivity(), fragment.books);
                fragment.adapter.setDisplayMode(fragment.mode);
                // Only modes 2 and 3 limit the adapter to selectedIds, and only when the adapter
                // is first created.
                if ((fragment.mode == 2) ||
                        (fragment.mode == 3)) {
                    fragment.adapter.filterBooksByIds(fragment.selectedIds);
                }
                fragment.adapter.setListener(fragment.getDeleteCallback());
                fragment.adapter.setShowExtraItem(fragment.needAdd);
                fragment.gridView.setAdapter(fragment.adapter);
            } else {
                // An existing adapter only gets the extra-item flag and a redraw; its mode and
                // selection filter stay as they were.
                fragment.adapter.setShowExtraItem(fragment.needAdd);
                fragment.adapter.notifyDataSetChanged();
            }

            // When needAdd is false, an empty list shows swipeLayout and hides refreshLayout, and
            // a non-empty list does the reverse. When needAdd is true, visibility is left alone.
            if (!fragment.needAdd) {
                if (fragment.books.size() == 0) {
                    fragment.refreshLayout.setVisibility(View.GONE);
                    fragment.swipeLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.refreshLayout.setVisibility(View.VISIBLE);
                    fragment.swipeLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
