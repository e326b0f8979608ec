/*
 * Grid page listing the books of one explore category. onCreateView builds the grid and refresh
 * layout once and posts an init task that shows stored books, then asks BookExploreHandler for
 * fresh ones. Each result goes through BookExploreFragmentLoadCallback to showBooks, which fills
 * the shared books list under a lock on it. The loading flag tells onResume whether a reset load
 * is still running, and onResume also refreshes each book's counters.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.book.object.BookExpCg;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookExploreFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView, and each request sends its explore id.
     */
    BookExpCg bookExpCg;
    BookExploreHandler dataLoader;
    BookGridAdapter adapter;
    CustomGridRefreshLayout refreshLayout;
    GridViewWithHeaderAndFooter gridView;
    /**
     * Shared with the adapter; showBooks and onResume lock on it.
     */
    List<Book> books = new ArrayList();
    /**
     * Kept so that later onCreateView calls return the same wired view instead of building a new
     * one.
     */
    private View rootView;
    /**
     * True while a reset load runs. The init task and pull to refresh set it, and the reset
     * callback clears it.
     */
    boolean loading = false;

    public static BookExploreFragment newInstance(BookExpCg bookExpCg) {
        BookExploreFragment fragment = new BookExploreFragment();
        Bundle args = new Bundle();
        args.putParcelable("cg", bookExpCg);
        fragment.setArguments(args);
        return fragment;
    }

    // Replaces or extends the shown books; the adapter hides the counters the category does not use
    static void showBooks(BookExploreFragment fragment, List results, boolean reset) {
        synchronized (fragment.books) {
            // reset true makes the results replace the list, while false appends them, as for a
            // next page; null results add nothing.
            if (reset) {
                fragment.books.clear();
            }
            if (results != null) {
                fragment.books.addAll(results);
            }
            // The first call creates the adapter over the same list and sets it on the grid, and
            // later calls only notify it.
            if (fragment.adapter == null) {
                fragment.adapter = new BookGridAdapter(fragment.getActivity(), fragment.books);
                // Each hide depends on one category flag: isUnlocked false hides photos, isViewed
                // false hides likes, and isLocked false hides views.
                if (!fragment.bookExpCg.isUnlocked()) {
                    fragment.adapter.hidePhotos();
                }
                if (!fragment.bookExpCg.isViewed()) {
                    fragment.adapter.hideLikes();
                }
                if (!fragment.bookExpCg.isLocked()) {
                    fragment.adapter.hideViews();
                }
                fragment.gridView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the category's explore id with both flags and a forced reload. The callback keeps
     * reset so it can tell a refresh from a next page.
     */
    static void loadBooks(BookExploreFragment fragment, boolean reset, boolean handRefresh) {
        if (fragment.dataLoader == null) {
            fragment.dataLoader = new BookExploreHandler(fragment.getActivity());
        }
        Map<String, Object> request = new HashMap();
        request.put("ExpNbr", fragment.bookExpCg.getExpId());
        request.put("reset", Boolean.valueOf(reset));
        request.put("handRefresh", Boolean.valueOf(handRefresh));
        LoadRequest loadRequest = new LoadRequest(request);
        loadRequest.setForceReload(true);
        fragment.dataLoader.load(2016022002, loadRequest, new BookExploreFragmentLoadCallback(fragment, reset));
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.fragmentBookGrid;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.bookExpCg = (BookExpCg) getArguments().getParcelable("cg");
            this.refreshLayout = (CustomGridRefreshLayout) this.rootView.findViewById(ViewResIds.refreshLayout);
            this.gridView = (GridViewWithHeaderAndFooter) this.rootView.findViewById(ViewResIds.gridView);
            this.refreshLayout.setGridView(this.gridView);
            this.refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
            // Stays off until a result reports hasNext true.
            this.refreshLayout.setLoadMoreEnabled(false);
            this.refreshLayout.setOnRefreshListener(new BookExploreFragmentRefreshListener(this));
            this.refreshLayout.setLoadMoreListener(new BookExploreFragmentLoadMoreListener(this));
            this.refreshLayout.post(new BookExploreFragmentInitTask(this));
            this.gridView.setOnItemClickListener(new BookExploreFragmentItemClickListener(this));
        }
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Frees the image loader's memory cache each time the page pauses.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adapter != null) {
            synchronized (this.books) {
                if (!(this.books == null || this.books.size() <= 0)) {
                    List<String> bookNbrs = new ArrayList();
                    for (Book book : this.books) {
                        bookNbrs.add(book.getNbr());
                    }
                    // Loads the counters in one batch for all book numbers, and a book with no
                    // entry keeps its old counter.
                    Map<String, BookCounter> counterMap = new BookCounterLoader().loadCounters(bookNbrs, false);
                    for (int i = 0; i < this.books.size(); i++) {
                        Book book2 = this.books.get(i);
                        BookCounter counter2 = counterMap.get(book2.getNbr());
                        if (counter2 != null) {
                            book2.setCounter(counter2);
                        }
                    }
                }
                this.adapter.notifyDataSetChanged();
            }
        }
        // A spinner still on while loading is false means the reset load already ended, so the
        // spinner is turned off here.
        if (!this.refreshLayout.isRefreshing()) {
            return;
        }
        if (!this.loading) {
            this.refreshLayout.setRefreshing(false);
        }
    }
}
