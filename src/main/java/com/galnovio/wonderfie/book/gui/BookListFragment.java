/*
 * Grid page of books loaded from BookExploreHandler without a category. onActivityCreated wires
 * the refresh layout and grid, then posts an init task that shows stored recommended books before
 * a reset load. BookPageResultCallback receives each result for showBooks, which fills the books
 * list under a lock that onResume also takes.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.log.Logger;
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

public final class BookListFragment extends BaseFragment {
    /**
     * Shared with the adapter; showBooks and onResume lock on it.
     */
    List<Book> books = new ArrayList<>();
    /**
     * Created on the first loadBooks call and reused after that.
     */
    BookExploreHandler dataLoader;
    BookGridAdapter adapter;
    CustomGridRefreshLayout refreshLayout;
    GridViewWithHeaderAndFooter gridView;

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.fragmentBookGrid;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.trace(getClass(), "onActivityCreated");
        // Views are looked up again and the init task is posted on each onActivityCreated call, so
        // each such call starts a new load.
        this.refreshLayout = (CustomGridRefreshLayout) getView().findViewById(ViewResIds.refreshLayout);
        this.gridView = (GridViewWithHeaderAndFooter) getView().findViewById(ViewResIds.gridView);
        this.refreshLayout.setGridView(this.gridView);
        this.refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        this.refreshLayout.setLoadMoreEnabled(false);
        this.refreshLayout.setOnRefreshListener(new BookListFragmentRefreshListener(this));
        this.refreshLayout.setLoadMoreListener(new BookListFragmentLoadMoreListener(this));
        this.refreshLayout.post(new BookListFragmentInitTask(this));
        this.gridView.setOnItemClickListener(new BookSelectClickListener(this));
        // An adapter kept from earlier is set on the new grid, while the init task still reloads
        // the books.
        if (this.adapter != null) {
            this.gridView.setAdapter(this.adapter);
        }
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
                    // Loads the counters in one batch keyed by book number, and a book with no
                    // entry keeps its counter.
                    Map<String, BookCounter> counterMap = new BookCounterLoader().loadCounters(bookNbrs, false);
                    for (int i = 0; i < this.books.size(); i++) {
                        Book book2 = this.books.get(i);
                        BookCounter counter = counterMap.get(book2.getNbr());
                        if (counter != null) {
                            book2.setCounter(counter);
                        }
                    }
                }
                // Notified even when the list is empty, so the grid redraws.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    static void showBooks(BookListFragment fragment, List results, boolean reset) {
        synchronized (fragment.books) {
            // reset true replaces the list, while false appends, as for a further page; null
            // results add nothing.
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
                fragment.gridView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The request carries no category id, only the reset and handRefresh flags. The reload is
     * forced, and BookPageResultCallback gets the reset flag.
     */
    static void loadBooks(BookListFragment fragment, boolean reset, boolean handRefresh) {
        if (fragment.dataLoader == null) {
            fragment.dataLoader = new BookExploreHandler(fragment.getActivity());
        }
        Map request = new HashMap();
        request.put("reset", Boolean.valueOf(reset));
        request.put("handRefresh", Boolean.valueOf(handRefresh));
        LoadRequest loadRequest = new LoadRequest(request);
        loadRequest.setForceReload(true);
        fragment.dataLoader.load(2014121703, loadRequest, new BookPageResultCallback(fragment, reset));
    }
}
