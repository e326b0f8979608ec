/*
 * Receives each later page from the loader for BookListFragment2 and adds it to the shared list
 * while holding that list's lock. When the loader reports finish, it starts LoadBooksTask on a new
 * thread with the last page it received, for follow sync.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;
import android.widget.Toast;

import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfiebook.R;

import java.util.List;

/**
 * Appends the next page and never clears. onList and onUpdate both append, and view
 * visibility is left unchanged.
 */
final class BookListLoadMoreCallback implements ResultListener<Book> {

    final BookListFragment2 fragment;

    BookListLoadMoreCallback(final BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // Goes ahead when the fragment is detached (null activity) and when the activity is
        // attached and not finishing. Only a finishing activity stops it.
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            // books is the page last given to onList or onUpdate, or null if neither has run.
            new Thread(new LoadBooksTask(fragment, books)).start();
        }
    }

    @Override
    public final void onList(final List<Book> books) {
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            this.books = books;
            synchronized (fragment.books) {
                if (books != null) {
                    fragment.books.addAll(books);
                }
                // If a page arrives while there is no adapter yet, it builds one over
                // fragment.books itself. Later additions then show through notifyDataSetChanged.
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
        // Unlike the other methods, this requires an attached activity, because the toast needs a
        // context.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Toast.makeText(fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onUpdate(final List<Book> books) {
        if (fragment.getActivity() == null || !fragment.getActivity().isFinishing()) {
            this.books = books;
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
        }
    }

    @Override
    public final Handler getHandler() {
        return fragment.handler;
    }

    /**
     * Last page received; onFinish reads it.
     */
    private List<Book> books;

}
