/*
 * Builds a PullToRefreshView around a ListView the way inflation would, then drives it with
 * synthetic touches on the view itself. A short pull leaves the header hidden, and a long one
 * calls onRefresh once, shows the header at full height and makes its progress visible. The header
 * is hidden by a negative top margin equal to headerHeight, so that margin, headerState and the
 * progress visibility are what the assertions follow. The final checks run only after the main
 * looper is idled, so any work stopRefreshing posted has run.
 */
package com.galnovio.wonderfie.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pulling the list down past the header refreshes; stopRefreshing puts the header away. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    /**
     * Sends one synthetic touch at x 100 and the given y, with equal down and event times; the
     * event is recycled after dispatch and must not be reused.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pullDownFiresRefreshAndStopRefreshingHidesTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What inflating the member list layout does: the view, its list child, onFinishInflate.
        PullToRefreshView pull = new PullToRefreshView(activity, null);
        ListView list = new ListView(activity);
        pull.addView(list, new LinearLayout.LayoutParams(-1, -1));
        pull.onFinishInflate();
        // The whole list fits on screen and is the last page, so scrolling loads nothing more.
        pull.setLoadMoreEnabled(false);
        // Three rows fit easily in 800 px, so the list is at its top when the pulls begin.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(pull);
        // Measuring and laying out by hand gives the header its height before headerHeight is read
        // below.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);

        // The count lives in an array so the anonymous listener can change it.
        final int[] refreshes = new int[1];
        pull.enablePullToRefresh();
        pull.setRefreshLoadListener(new RefreshLoadListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The same LayoutParams instance is read after every gesture, so these checks see the
        // view's margin changes only if it edits this instance.
        LinearLayout.LayoutParams header = (LinearLayout.LayoutParams) pull.headerView.getLayoutParams();
        // At rest the margin is -headerHeight, which places the whole header above the list.
        assertEquals(-pull.headerHeight, header.topMargin);

        // A short pull springs back without refreshing.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        // This gesture moves 50 px down in total (100 to 150), too little to refresh.
        touch(pull, MotionEvent.ACTION_MOVE, 140);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_UP, 150);
        assertEquals(0, refreshes[0]);
        // The check runs without idling, so the header returns to hidden within the ACTION_UP
        // handling.
        assertEquals(-pull.headerHeight, header.topMargin);

        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 140);
        // This gesture moves 300 px down in total (100 to 400), enough to refresh.
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes[0]);
        // After release the view stays in REFRESHING, with the header fully shown at margin 0 and
        // its progress visible, until stopRefreshing.
        assertEquals(PullToRefreshView.REFRESHING, pull.headerState);
        assertEquals(0, header.topMargin);
        assertEquals(View.VISIBLE, pull.headerProgress.getVisibility());

        pull.stopRefreshing();
        // Idling the main looper runs whatever stopRefreshing posted before the header state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-pull.headerHeight, header.topMargin);
        assertEquals(PullToRefreshView.IDLE, pull.headerState);
        // Back at rest: header hidden again, state IDLE and progress gone.
        assertEquals(View.GONE, pull.headerProgress.getVisibility());
    }
}
