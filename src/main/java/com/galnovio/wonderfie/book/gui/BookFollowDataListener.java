/*
 * Receives first-page results for BookFollowFragment, from both the initial load and pulls to
 * refresh. onList and onUpdate clear and refill the fragment's shared books list, refresh
 * counters, and either create the grid adapter or notify it. onUpdate also swaps between the
 * empty-state swipe layout and the grid, and saves the sync time under "lastTick" in the
 * "BookFollowList" preferences, which shouldRefreshFollowList compares with FollowChecker's tick.
 * onFinish starts the follow sync thread and clears the loading flag.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfiebook.R;

import java.util.List;

final class BookFollowDataListener implements ResultListener<Book>{
    /**
     * The list from the latest onList or onUpdate, kept only for the sync that onFinish starts.
     */
    private List<Book> books;

    private final BookFollowFragment fragment;

    BookFollowDataListener(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // The sync also starts when the fragment has no activity; only a finishing activity skips
        // it.
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            // The sync runs on its own thread, off the main thread. It gets the list last passed
            // to onList or onUpdate, which may be null.
            new Thread(new BookFollowCheckTask(this.fragment, this.books)).start();
        }
        // Cleared even when the sync is skipped, so a later onResume may stop the pull spinner.
        this.fragment.loading = false;
    }

    @Override
    public void onList(List<Book> books) {
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            this.books = books;
            // Clearing and refilling change this same list object in place, so an adapter already
            // built on it sees the new contents.
            synchronized (this.fragment.books) {
                this.fragment.books.clear();
            }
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
        if(this.fragment.getActivity()!=null && !this.fragment.getActivity().isFinishing()) {
            Toast.makeText(this.fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdate(List<Book> books) {
        if(this.fragment.getActivity()==null || !this.fragment.getActivity().isFinishing()){
            this.books = books;
            synchronized (this.fragment.books) {
                this.fragment.books.clear();
            }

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

            // With no books the empty-state swipe layout is shown, so a pull is still possible;
            // otherwise the grid is shown.
            if(this.fragment.books.size()==0){
                this.fragment.swipeLayout.setVisibility(View.VISIBLE);
                this.fragment.refreshLayout.setVisibility(View.GONE);
            }else{
                this.fragment.swipeLayout.setVisibility(View.GONE);
                this.fragment.refreshLayout.setVisibility(View.VISIBLE);
            }

            SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("BookFollowList", Context.MODE_PRIVATE).edit();
            // Saves the current time as the last sync; shouldRefreshFollowList treats the cache as
            // stale only while this is older than FollowChecker.getLocalTick().
            editor.putLong("lastTick", System.currentTimeMillis()).commit();
        }
    }

    @Override
    public Handler getHandler() {
        return this.fragment.handler;
    }
}
