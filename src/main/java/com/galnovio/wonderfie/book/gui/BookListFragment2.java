/*
 * Fragment that shows a user's books in a pull-to-refresh grid with paging. onActivityCreated
 * reads the user from the activity intent, wires one refresh listener to both the grid layout and
 * the empty-state layout, and posts InitialRefreshTask 200 ms later. The loader reports pages to
 * refreshCallback or loadMoreCallback, which fill the shared books list and create or update the
 * adapter. LoadBooksTask then syncs follow data on a new thread, and ApplyLoadedBooksTask redraws
 * on the UI thread. books is the one list used by the callbacks, the adapter, the click listener
 * and onResume, and several of them synchronize on it.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.cache.AlbumList;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of the books of the user passed in the intent.
 */
public final class BookListFragment2 extends BaseFragment {

    /**
     * Null when the intent carries no user extra. The refresh listener, the load-more listener and
     * the initial task then skip loading.
     */
    User user;

    CustomGridRefreshLayout refreshLayout;
    GridViewWithHeaderAndFooter gridView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first page arrives, when a callback creates it. onResume skips the
     * counter update while it is null.
     */
    BookGridAdapter adapter;

    /**
     * refresh is called on it for the first page and loadMore for later pages. Its isHasMore
     * result turns load more on or off after each page.
     */
    AlbumList bookLoader = new AlbumList();

    /**
     * The callbacks lock on this same object, so it must not be reassigned.
     */
    List<Book> books = new ArrayList<Book>();

    @Override protected final int getLayoutId() {
        return LayoutResIds.user_book_list;
    }

    @Override public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        user = getActivity().getIntent().getParcelableExtra("user");

        refreshLayout = (CustomGridRefreshLayout) getView().findViewById(ViewResIds.grid_refresh_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(ViewResIds.empty_refresh_layout);

        // Image loading keeps going during a normal scroll and pauses only during a fling.
        refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        gridView = (GridViewWithHeaderAndFooter) getView().findViewById(ViewResIds.grid_view);
        refreshLayout.setGridView(gridView);

        BookListRefreshListener refreshListener = new BookListRefreshListener(this);

        refreshLayout.setOnRefreshListener(refreshListener);
        // One listener serves both layouts, so pulling on the empty view reloads the same way as
        // pulling on the grid.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        refreshLayout.setLoadMoreListener(new BookListLoadMoreListener(this));
        gridView.setSelection(0);
        gridView.setOnItemClickListener(new BookItemClickListener2(this));

        // The first load waits 200 ms and goes through the same refreshCallback as a manual pull.
        new Handler().postDelayed(new InitialRefreshTask(this), 200);
    }

    @Override public final void onPause() {
        super.onPause();
        // Frees the image loader's memory cache each time the fragment leaves the foreground.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override public final void onResume() {
        super.onResume();

        //更新書籍關注數據
        if (adapter != null) {
            synchronized (books) {
                if (books != null) {
                    // Counters for every listed book are fetched by number in one call. A book
                    // missing from the returned map keeps its old counter.
                    int count = books.size();
                    if (count > 0) {
                        List<String> params = new ArrayList<String>();
                        for (Book book : books) {
                            params.add(book.getNbr());
                        }
                        Map<String, BookCounter> counters = new BookCounterLoader().loadCounters(params, false);
                        for (int i = 0; i < count; i++) {
                            Book book = books.get(i);
                            BookCounter counter = counters.get(book.getNbr());
                            if (counter != null) {
                                book.setCounter(counter);
                            }
                        }
                    }
                }
                // Called even when the list is empty, so the grid redraws after every resume.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both callbacks return this from getHandler.
     */
    Handler handler = new Handler();

    ResultListener<Book> refreshCallback = new BookListRefreshCallback(this);
    ResultListener<Book> loadMoreCallback = new BookListLoadMoreCallback(this);
}
