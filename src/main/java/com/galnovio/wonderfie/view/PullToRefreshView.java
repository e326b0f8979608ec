/*
 * Moves a header and, through its top margin, everything below it: a negative margin hides the
 * header, a pull raises it toward 0, and lowering it by the footer's height shows the loading
 * footer. headerState moves through IDLE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING
 * during a pull. onInterceptTouchEvent decides when a downward drag belongs to this layout,
 * onTouchEvent moves the header, and resets run later through a posted ResetStateRunnable.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.wonderfiebasic.R;

/**
 * Vertical layout around a list (its AdapterView child): pulling the list down from its top
 * reveals a header and, once released past the header's height, refreshes; scrolling near the end
 * loads the next page (LoadMoreScrollListener) with a loading footer. The owner ends a refresh
 * with stopRefreshing and a page load with resetLoadMore.
 */
public class PullToRefreshView extends LinearLayout {
    static final int IDLE = 0;
    static final int PULL_TO_REFRESH = 2;
    static final int RELEASE_TO_REFRESH = 3;
    static final int REFRESHING = 4;
    /** pullDirection values: 1 is the header (pull down), 0 the footer (load more). */
    static final int PULL_UP = 0;
    static final int PULL_DOWN = 1;

    View headerView;
    View footerView;
    ImageView headerArrow;
    ImageView footerArrow;
    TextView headerText;
    TextView footerText;
    ProgressBar headerProgress;
    ProgressBar footerProgress;
    int headerHeight;
    int footerHeight;
    int headerState = IDLE;
    int footerState = IDLE;
    int pullDirection = PULL_DOWN;
    boolean hasMoreData = true;
    /**
     * Paging state that startRefreshing sets back to page 1 and a total of 0.
     */
    int lastTotalItemCount;
    int loadPage;
    RefreshLoadListener refreshLoadListener;
    AbsListView.OnScrollListener onScrollListener;
    private AdapterView<?> adapterView;
    /**
     * Off until enablePullToRefresh is called; until then the layout never intercepts a drag and
     * its touch handler never moves the header.
     */
    private boolean pullRefreshEnabled;
    private boolean scrollLoadEnabled = true;
    /**
     * Raw screen Y of the touch: set on ACTION_DOWN, and in onTouchEvent updated on every move so
     * each move adds only its own distance.
     */
    private int lastMotionY;
    private final int touchSlop;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = LayoutInflater.from(context).inflate(R.layout.basic_refresh_header, this, false);
        headerArrow = (ImageView) headerView.findViewById(R.id.basic_refresh_header_arrow);
        headerText = (TextView) headerView.findViewById(R.id.basic_refresh_header_text);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.basic_refresh_header_progress);
        // The header layout's root must set a fixed height, since this value is both the hiding
        // margin and the lower limit of the pull.
        headerHeight = headerView.getLayoutParams().height;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The header sits above the top until it is pulled into view.
        params.topMargin = -headerHeight;
        addView(headerView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.basic_refresh_footer, this, false);
        footerArrow = (ImageView) footerView.findViewById(R.id.basic_refresh_footer_arrow);
        footerText = (TextView) footerView.findViewById(R.id.basic_refresh_footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.basic_refresh_footer_progress);
        footerHeight = footerView.getLayoutParams().height;
        addView(footerView);
        // Keeps the last AdapterView among the children; without one, the list never counts as at
        // the top, so a pull never starts.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                adapterView = (AdapterView<?>) child;
            }
        }
        if (adapterView instanceof AbsListView) {
            ((AbsListView) adapterView).setOnScrollListener(new LoadMoreScrollListener(this));
        }
    }

    public final void enablePullToRefresh() {
        pullRefreshEnabled = true;
    }

    public final void setRefreshLoadListener(RefreshLoadListener listener) {
        this.refreshLoadListener = listener;
    }

    /**
     * Scroll listener the list's scroll events are passed on to, e.g. the image loader's
     * pause-on-fling listener.
     */
    public final void setImageOptions(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** False once the last page has been loaded: scrolling to the end loads nothing more. */
    public final void setLoadMoreEnabled(boolean enabled) {
        this.hasMoreData = enabled;
    }

    final boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** Ends a refresh: the header goes back above the top. */
    public final void stopRefreshing() {
        // pullDirection records which end the posted reset is for; the reset runs later on the UI
        // thread, not during this call.
        pullDirection = PULL_DOWN;
        post(new ResetStateRunnable(this));
    }

    /** Ends a page load: the loading footer goes away, ready for the next page. */
    public final void resetLoadMore() {
        pullDirection = PULL_UP;
        post(new ResetStateRunnable(this));
    }

    final void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // The header is the first child of this vertical layout, so changing its top margin shifts
        // the list and the footer by the same amount.
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * Stops any arrow animation and clears the pull state so the next pull starts from IDLE.
     */
    final void onStateReset() {
        headerArrow.clearAnimation();
        headerState = IDLE;
    }

    final void resetFooterState() {
        footerArrow.clearAnimation();
    }

    final void onFooterReset() {
        footerState = IDLE;
    }

    /** Shows the loading footer: the content moves up by the footer's height. */
    final void showLoadFooterUi() {
        footerState = REFRESHING;
        footerArrow.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.basic_refresh_loading);
        // With a 60 px header and a 50 px footer, the margin becomes -110, which moves everything
        // 50 px further up than at rest, toward the footer below the list.
        setHeaderTopMargin(-headerHeight - footerHeight);
    }

    final void resetLoadFooterUi() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText("");
    }

    private boolean isListAtTop() {
        if (adapterView == null) {
            return false;
        }
        if (adapterView.getChildCount() == 0) {
            return true;
        }
        // At the top means the first item is shown and its top edge has not scrolled above the
        // list's top padding.
        return adapterView.getFirstVisiblePosition() == 0
                && adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only on a downward move of more than the touch slop from the
                // ACTION_DOWN point, with the list at its top and neither end busy; otherwise the
                // list keeps the events.
                if (pullRefreshEnabled && headerState != REFRESHING && footerState != REFRESHING
                        && y - lastMotionY > touchSlop && isListAtTop()) {
                    pullDirection = PULL_DOWN;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                // Returns true so the layout keeps getting the rest of the gesture when no child
                // took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnabled && headerState != REFRESHING) {
                    int dy = y - lastMotionY;
                    lastMotionY = y;
                    // Half the finger's travel, so the header follows with some resistance.
                    int margin = Math.max(-headerHeight, getHeaderTopMargin() + dy / 2);
                    setHeaderTopMargin(margin);
                    headerArrow.setVisibility(View.VISIBLE);
                    if (margin >= 0) {
                        headerState = RELEASE_TO_REFRESH;
                        headerText.setText(R.string.basic_refresh_release);
                    } else {
                        headerState = PULL_TO_REFRESH;
                        headerText.setText(R.string.basic_refresh_pull);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the header's height starts the refresh and a shorter pull springs
                // back; while refreshing or idle, nothing changes.
                if (headerState == RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (headerState == PULL_TO_REFRESH) {
                    setHeaderTopMargin(-headerHeight);
                    headerState = IDLE;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the refreshing header and then calls onRefresh; being public, it also lets the owner
     * start a refresh without a pull.
     */
    public final void startRefreshing() {
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        headerArrow.setVisibility(View.GONE);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.basic_refresh_refreshing);
        // A refresh starts from the first page again.
        loadPage = 1;
        lastTotalItemCount = 0;
        if (refreshLoadListener != null) {
            refreshLoadListener.onRefresh();
        }
    }
}
