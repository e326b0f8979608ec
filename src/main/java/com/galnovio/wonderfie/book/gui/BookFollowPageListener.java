/*
 * Receives later pages for BookFollowFragment. Unlike BookFollowDataListener, it appends to the
 * shared books list instead of replacing it. It does not swap the empty layout, save a sync time
 * or touch loading. onFinish starts the same follow sync thread, which then hides the spinners and
 * sets load-more from hasMore.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;
import android.widget.Toast;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfiebook.R;

import java.util.List;

final class BookFollowPageListener implements ResultListener<Book>{
    private final BookFollowFragment fragment;
    /**
     * Holds only the latest page, not the whole list; this is what the sync thread receives.
     */
    private List<Book> books;

    BookFollowPageListener(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(List<Book> books) {
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            this.books = books;
            // Appends under the same lock the first-page listener and onResume use.
            synchronized (this.fragment.books) {
                // A null page adds nothing, but the counters and the adapter are still refreshed.
                if (books != null) {
                    this.fragment.books.addAll(books);
                }

                this.fragment.refreshCounters();
                if (this.fragment.adapter == null) {
                    this.fragment.adapter = new BookGridAdapter(this.fragment.getActivity(), this.fragment.books);
                    this.fragment.gridView.setAdapter(this.fragment.adapter);
                } else {
                    this.fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onUpdate(List<Book> books) {
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            this.books = books;
            synchronized (this.fragment.books) {
                if (books != null) {
                    this.fragment.books.addAll(books);
                }

                this.fragment.refreshCounters();
                if (this.fragment.adapter == null) {
                    this.fragment.adapter = new BookGridAdapter(this.fragment.getActivity(), this.fragment.books);
                    this.fragment.gridView.setAdapter(this.fragment.adapter);
                } else {
                    this.fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onNoUpdate() {
        // Unlike the other callbacks here, this one needs a live activity; with no activity no
        // toast is shown.
        if(this.fragment.getActivity()!=null && !this.fragment.getActivity().isFinishing()) {
            Toast.makeText(this.fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            new Thread(new BookFollowCheckTask(this.fragment, this.books)).start();
        }
    }

    @Override
    public Handler getHandler() {
        return this.fragment.handler;
    }
}
