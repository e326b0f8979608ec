/*
 * Shows book messages in a pull-to-refresh list that can load more. initViews wires the
 * item-click, refresh and load-more listeners, then posts a refresh task onto the layout.
 * loadMessages and loadMoreMessages ask the shared bookLoader for data through the two
 * ResultListener fields. showMessages appends whatever arrives to books, which a single
 * MessageAdapter wraps. Pressing back also opens the home activity when it is not already on the
 * activity stack.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.book.adapter.MessageAdapter;
import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.view.CustomRefreshLayout;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

public class BookMsgListActivity extends BaseActivity {

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_msg);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        refreshLayout = (CustomRefreshLayout) findViewById(ViewResIds.refresh_layout);
        listView = (ListView) findViewById(ViewResIds.list_view);

        listView.setOnItemClickListener(new MsgListItemClickListener(this));
        refreshLayout.setOnRefreshListener(new MsgListRefreshListener(this));
        refreshLayout.setLoadMoreListener(new MsgListLoadMoreListener(this));
        // Posted rather than run inline, so the first refresh runs from the layout's message queue
        // after initViews has returned.
        refreshLayout.post(new MsgListRefreshTask(this));
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.activity_book_msg_list;
    }

    @Override
    protected final String getSubtitle() {
        return getString(R.string.wf_book_newmsg);
    }

    BookSummary bookLoader = new BookSummary();
    Handler handler = new Handler();
    /**
     * Backing list shared with the adapter; it is only ever appended to, so the adapter sees new
     * rows through notifyDataSetChanged.
     */
    List<BookSummary> books = new ArrayList<BookSummary>();
    /**
     * Each callback is tied to one loader call: refreshCallback is passed to bookLoader.refresh
     * and loadMoreCallback to bookLoader.loadMore.
     */
    ResultListener<BookSummary> refreshCallback = new BookMsgListLoadCallback(this);
    ResultListener<BookSummary> loadMoreCallback = new BookMsgListRefreshCallback(this);

    CustomRefreshLayout refreshLayout;
    ListView listView;
    MessageAdapter adapter;

    // Appends the loaded messages, then binds the adapter or refreshes it
    void showMessages(List<BookSummary> list) {
        if (list != null) {
            books.addAll(list);
        }
        // The adapter is built once around books and later calls only re-notify it, e.g. 20 shown
        // rows plus an appended list of 10 gives 30 rows without rebinding; a null list still
        // reaches this step and just re-notifies.
        if (adapter == null) {
            adapter = new MessageAdapter(books);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    void loadMessages() {
        bookLoader.refresh(refreshCallback);
    }

    void loadMoreMessages() {
        bookLoader.loadMore(loadMoreCallback);
    }

    void showNetworkError() {
        if (!isFinishing()) {
            Toast.makeText(this, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack activityStack = ActivityStack.getInstance();
        // super.onBackPressed runs first; the home activity is opened only when the stack does not
        // already hold it.
        if (!activityStack.containsActivity(WFApp.getHomeActivityName())) {
            openActivityByName(WFApp.getHomeActivityName());
        }
    }
}
