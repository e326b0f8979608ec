/*
 * Builds a two-column GridViewWithHeaderAndFooter inside a CustomGridRefreshLayout and lays both
 * out by hand at 480 by 800. It then checks the cells the grid's adapter produces and the position
 * an item click reports. It also checks the load-more cycle: an upward drag calls the listener and
 * shows the grid's footer, and setLoading(false) hides it again. The refresh layout is given the
 * grid through setGridView and a load-more listener before the drag, since the drag's effects land
 * on that grid and that listener.
 */
package com.galnovio.wonderfie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The book grids: a header row, the items, the refresh layout's load-more footer row; item clicks
 * count from the first item; an upward drag at the end loads more and shows the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {

    /**
     * Sends one synthetic touch at x 100 and the given y, with equal down and event times; the
     * event is recycled right after dispatch, so it must not be kept or reused.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void showsHeaderItemsAndFooterAndLoadsMoreAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomGridRefreshLayout refreshLayout = new CustomGridRefreshLayout(activity);
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity, null);
        // With two columns the header and the footer each take a full row of two cells, and the
        // items are padded to an even count.
        grid.setNumColumns(2);
        refreshLayout.addView(grid);
        TextView header = new TextView(activity);
        header.setText("header");
        grid.addHeaderView(header);
        refreshLayout.setGridView(grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"i0", "i1", "i2"}));
        // Single-element arrays let the anonymous listeners hand results back, since captured
        // locals must be effectively final; -1 means no click yet.
        final int[] clicked = {-1};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        final int[] loads = new int[1];
        refreshLayout.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        activity.setContentView(refreshLayout);
        // Measuring and laying out by hand creates the child views at once, without waiting for a
        // real layout pass.
        refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshLayout.layout(0, 0, 480, 800);

        // Header row (2 cells), items padded to 4 cells, footer row (2 cells).
        assertEquals(8, grid.getAdapter().getCount());
        // Eight children, traced: 2 header cells, items i0 to i2 plus 1 filler cell to finish
        // their second row, then 2 footer cells.
        assertEquals(8, grid.getChildCount());
        // The header sits inside a container at child 0, whose only child is the TextView that was
        // added.
        assertSame(header, ((ViewGroup) grid.getChildAt(0)).getChildAt(0));
        // The header container spans the full 480 px width rather than one 240 px column.
        assertEquals(480, grid.getChildAt(0).getWidth());
        assertEquals("i0", ((TextView) grid.getChildAt(2)).getText().toString());
        // Items start after the two header cells, so i0 is child 2 and i2 is child 4; child 5 is
        // the filler.
        assertEquals("i2", ((TextView) grid.getChildAt(4)).getText().toString());
        // Child 6 is the first footer cell, after 2 header and 4 item cells; the footer view is
        // its child and starts hidden.
        View footer = ((ViewGroup) grid.getChildAt(6)).getChildAt(0);
        assertEquals(View.GONE, footer.getVisibility());

        // Grid position 3 holds i1; subtracting the 2 header cells gives item index 1, which is
        // what the listener must receive.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(1, clicked[0]);

        // A drag from y 600 up to 500, 100 px upward, while every item is already on screen.
        touch(refreshLayout, MotionEvent.ACTION_DOWN, 600);
        touch(refreshLayout, MotionEvent.ACTION_MOVE, 500);
        touch(refreshLayout, MotionEvent.ACTION_UP, 500);
        // The completed drag calls onLoadMore exactly once and shows the footer.
        assertEquals(1, loads[0]);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The refresh layout is disabled while the load is in progress.
        assertTrue(!refreshLayout.isEnabled());

        // Ending the load hides the footer again.
        refreshLayout.setLoading(false);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
