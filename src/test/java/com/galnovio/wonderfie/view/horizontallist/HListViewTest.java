/*
 * Fills an HListView with three items fixed at 100 by 80 inside a 250 px wide view. It checks that
 * the items sit side by side and that a tap reaches the ItemSelectedCallback with the list and the
 * item under the tapped x. It also checks that scrolling stops where the last item ends.
 */
package com.galnovio.wonderfie.view.horizontallist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pickers' horizontal list: adapter items side by side, the tapped one reported. */
@RunWith(RobolectricTestRunner.class)
public class HListViewTest {

    @Test
    public void showsAdapterItemsInARowAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HListView list = new HListView(activity);
        // getView forces every row to 100 by 80, so the lefts below can be worked out: 0, 100 and
        // 200.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setLayoutParams(new AbsHListView.LayoutParams(100, 80));
                return v;
            }
        };
        list.setAdapter(adapter);
        // Slot 0 receives the AdapterView passed to the callback, slot 1 the adapter item at the
        // reported position.
        final Object[] tapped = new Object[2];
        list.setItemSelectedCallback(new ItemSelectedCallback() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, int position) {
                tapped[0] = adapterView;
                tapped[1] = adapterView.getAdapter().getItem(position);
            }
        });
        activity.setContentView(list);
        // Measuring and laying out by hand at 250 by 80 creates the children at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 80);

        // All three children exist, the third only partly visible, since it spans 200 to 300 in a
        // 250 px view.
        assertEquals(3, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(100, list.getChildAt(1).getLeft());
        assertEquals(200, list.getChildAt(2).getLeft());

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x 150 form a tap; x 150 lies in 100 to 200, the second
        // item.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 40, 0));
        // The callback is handed the list itself as its AdapterView.
        assertSame(list, tapped[0]);
        assertEquals("b", tapped[1]);

        // The row scrolls only as far as its last item: 300 wide in a 250 view.
        list.scrollToPosition(2);
        // Three 100 px items make 300 px of content, and 300 - 250 = 50 is the furthest scroll, so
        // scrolling to position 2 stops there.
        assertEquals(50, list.getScrollX());
    }
}
