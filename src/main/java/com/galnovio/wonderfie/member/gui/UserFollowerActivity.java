/*
 * Paged list of the followers of the user passed in the "user" intent extra. A FollowDataStore
 * built from that user's uid loads the pages, and the first load is posted 200 ms after initViews.
 * Refresh and load-more gestures go through UserFollowerActionListener. appendUsers adds results
 * to the shared users list and creates the FollowListAdapter on first use. onPageLoaded redraws
 * the list and switches load-more on or off according to the store's isMoreAvailable.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.api.FollowDataStore;
import com.galnovio.wonderfie.member.followlist.FollowListAdapter;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.view.PullToRefreshView;
import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserFollowerActivity extends MemberLoginBaseActivity {

    /**
     * Taken from the intent; the load methods do nothing while it is null.
     */
    User user;
    PullToRefreshView pullToRefresh;
    ListView listView;
    View emptyView;

    FollowDataStore followerLoader;
    /**
     * Backing list shared with the adapter, so it is changed in place and never replaced;
     * appendUsers locks on it.
     */
    List<User> users = new ArrayList<>();
    FollowListAdapter adapter;

    Handler handler = new Handler();
    /**
     * Field initialisers run at construction, so both listeners already hold this activity before
     * the first load is posted.
     */
    ResultListener<User> firstPageCallback = new UserFollowerLoadCallback(this);
    ResultListener<User> refreshCallback = new UserFollowerSimpleCallback(this);

    void loadFirstPage() {
        if (user != null) {
            // The first page reports to firstPageCallback, while loadNextPage uses
            // refreshCallback, so the two kinds of result are handled by different listeners.
            followerLoader.loadFirstPage(firstPageCallback);
        }
    }

    void appendUsers(List<User> list) {
        // Pages are appended, so a second page of 20 after a first of 20 leaves 40 users. A null
        // list only redraws. The adapter is created lazily because listView exists only after
        // initViews.
        synchronized (users) {
            if (list != null) {
                users.addAll(list);
            }
            if (adapter == null) {
                adapter = new FollowListAdapter(this, users);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    void loadNextPage() {
        if (user != null) {
            followerLoader.loadMore(refreshCallback);
        }
    }

    void onPageLoaded() {
        // Skipped once the activity is finishing, because a page result can still arrive after the
        // user has left.
        if (!isFinishing()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            boolean hasMore = followerLoader.isMoreAvailable();
            // Load-more follows the store: when isMoreAvailable is false it is disabled and not
            // reset.
            pullToRefresh.setLoadMoreEnabled(hasMore);
            if (hasMore) {
                pullToRefresh.resetLoadMore();
            }
        }
    }

    void showNetworkError() {
        if (!isFinishing()) {
            Toast.makeText(this, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.wf_follow_follower);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.followList;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_follow_follower);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        user = getIntent().getParcelableExtra("user");
        // The uid is read immediately, so the intent must carry a non-null "user" extra.
        followerLoader = new FollowDataStore(user.getUid());

        pullToRefresh = (PullToRefreshView) findViewById(MemberIds.pullToRefresh);
        emptyView = findViewById(MemberIds.emptyView);
        // With pauseOnScroll false and pauseOnFling true, images keep loading during slow
        // scrolling and pause only during flings.
        pullToRefresh.setImageOptions(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView = (ListView) findViewById(android.R.id.list);

        pullToRefresh.enablePullToRefresh();
        pullToRefresh.setRefreshLoadListener(new UserFollowerActionListener(this));
        listView.setSelection(0);
        listView.setOnItemClickListener(new UserItemClickListener(this));

        // The first load is deferred by 200 ms, after all views and listeners above are in place.
        new Handler().postDelayed(new UserFollowerRefreshRunnable(this), 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties the image loader's memory cache each time the screen leaves the foreground.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, the adapter rereads the followed ids before redrawing, so rows reflect
        // changes made while the screen was paused.
        if (adapter != null) {
            adapter.reloadFollowedIds();
            adapter.notifyDataSetChanged();
        }
    }
}
