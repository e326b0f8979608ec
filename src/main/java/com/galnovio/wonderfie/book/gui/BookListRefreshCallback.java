/*
 * Receives the first page from the loader for BookListFragment2 and replaces the shared book list
 * with it. onList and onUpdate both clear the list and then add the page, creating the adapter if
 * none exists. Only onUpdate also switches between the empty-state layout and the grid. onFinish
 * starts LoadBooksTask on a new thread with the last page received, and onNoUpdate shows a network
 * error toast.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfiebook.R;

import java.util.List;

final class BookListRefreshCallback implements ResultListener<Book> {

    final BookListFragment2 fragment;

    BookListRefreshCallback(final BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // A detached fragment (null activity) still starts the sync; only a finishing activity
        // skips it.
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            new Thread(new LoadBooksTask(fragment, books)).start();
        }
    }

    @Override
    public final void onList(final List<Book> books) {
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            // Kept so that the next onFinish syncs this page.
            this.books = books;
            synchronized (fragment.books) {
                // Old entries are removed first, so a refresh replaces the grid instead of
                // extending it.
                fragment.books.clear();
            }
            synchronized (fragment.books) {
                if (books != null) {
                    fragment.books.addAll(books);
                }
                // Created only for the first page that arrives. The adapter wraps fragment.books,
                // so later pages need only notifyDataSetChanged.
                if (fragment.adapter == null) {
                    fragment.adapter = new BookGridAdapter(fragment.getActivity(), fragment.books);
                    fragment.adapter.hidePhotos();
                    fragment.gridView.setAdapter(fragment.adapter);
                } else {
                    fragment.adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public final void onNoUpdate() {
        // Uses && here: the toast needs a live context, so a detached fragment shows nothing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Toast.makeText(fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onUpdate(final List<Book> books) {
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            this.books = books;
            synchronized (fragment.books) {
                fragment.books.clear();
            }
            synchronized (fragment.books) {
                if (books != null) {
                    fragment.books.addAll(books);
                }
                if (fragment.adapter == null) {
                    fragment.adapter = new BookGridAdapter(fragment.getActivity(), fragment.books);
                    fragment.adapter.hidePhotos();
                    fragment.gridView.setAdapter(fragment.adapter);
                } else {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            // With zero books, the empty swipe layout is shown. It shares the refresh listener, so
            // the user can still pull to reload. For example, a refresh that returns 0 items hides
            // the grid, and one that returns 5 shows it.
            if (fragment.books.size() == 0) {
                fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                fragment.refreshLayout.setVisibility(View.GONE);
            } else {
                fragment.swipeRefreshLayout.setVisibility(View.GONE);
                fragment.refreshLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public final Handler getHandler() {
        return fragment.handler;
    }

    /**
     * Page from the latest onList or onUpdate, null until one of them runs; onFinish passes it to
     * LoadBooksTask.
     */
    private List<Book> books;

}
