/*
 * Drives a MultiTouchView with hand-built multi-pointer MotionEvents. A touch on a PinchWidget
 * selects it and reports it through the first callback, and a second finger swung around the first
 * moves, scales and turns it. A touch on empty canvas clears the selection through the second
 * callback. It also writes a PinchWidget and a PinchTextWidget to a Parcel, reads them back, and
 * checks which fields travel with them. The plain widget's bitmap must be set again on the copy
 * before its edges match the original's.
 */
package com.galnovio.wonderfie.view.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.wonderfie.util.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pinch canvas of the background and page editors: a touch selects a widget, two fingers
 * move, scale and turn it, the widget survives parcelling, and a touch on empty canvas deselects.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTouchViewTest {

    /**
     * Builds a finger event with one pointer per row of points, each pointer's id equal to its
     * index, with pressure and size 1; down is the gesture's down time and the event time is now.
     */
    private static MotionEvent event(long down, int action, float[][] points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come meta state, button state, x and y precision, device id, edge
        // flags, source and flags, all 0 except the two precisions of 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersMoveScaleAndTurnTheSelectedWidgetWhichSurvivesParcelling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTouchView view = new MultiTouchView(activity, null);
        activity.setContentView(view);
        // An 800 by 800 layout leaves room for both the widget at (200,200) and the empty spot at
        // (700,700).
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        final Object[] changed = new Object[1];
        final int[] deselected = new int[1];
        // The first callback receives the changed widget as msg.obj and the second counts
        // deselections; the third slot is left null here.
        view.setCallbacks(new MessageCallback() {
            @Override
            public void deliver(Message msg) {
                changed[0] = msg.obj;
            }
        }, new MessageCallback() {
            @Override
            public void deliver(Message msg) {
                deselected[0]++;
            }
        }, null);

        // The 100 by 50 bitmap gives the widget's unscaled size, from which the left and right
        // edges below follow.
        PinchWidget widget = new PinchWidget(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        widget.setCenterX(200);
        widget.setCenterY(200);
        // This path is what a parcelled copy reports as its file path.
        widget.setPath("/sdcard/cut.png");
        view.addWidget(widget);

        long down = SystemClock.uptimeMillis();
        // A down on the widget's centre selects it and reports it as changed.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, new float[][]{{200, 200}}));
        assertSame(widget, view.getSelectedWidget());
        assertSame(widget, changed[0]);
        // Pointer index 1 is shifted into the action's index bits and ORed with POINTER_DOWN,
        // marking the second finger as the one that went down.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(event(down, pointer1Down, new float[][]{{200, 200}, {300, 200}}));
        // The second finger swings round to below the first and twice as far away.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, new float[][]{{200, 200}, {200, 400}}));
        // The second finger lifts first, then the first, ending the gesture with the transform
        // kept.
        int pointer1Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(event(down, pointer1Up, new float[][]{{200, 200}, {200, 400}}));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, new float[][]{{200, 200}}));

        // Midpoint (250,200) -> (200,300); distance 100 -> 200; angle 0 -> 90 degrees.
        assertEquals(150f, widget.getCenterX(), 0.01f);
        assertEquals(300f, widget.getCenterY(), 0.01f);
        assertEquals(2f, widget.getScale(), 0.001f);
        assertEquals(Math.PI / 2, widget.getRotation(), 0.001);
        // The edges come from the scaled width alone: 150 - 100 * 2 / 2 = 50 and 150 + 100 = 250,
        // even with the widget turned 90 degrees.
        assertEquals(50f, widget.getLeft(), 0.01f);
        assertEquals(250f, widget.getRight(), 0.01f);

        // After writing, the data position must go back to 0 before reading.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(widget, 0);
        parcel.setDataPosition(0);
        PinchWidget copy = parcel.readParcelable(PinchWidget.class.getClassLoader());
        parcel.recycle();
        // The bitmap is not written to the parcel, so the copy has none.
        assertNull(copy.getBitmap());
        assertEquals(150f, copy.getCenterX(), 0.01f);
        assertEquals(300f, copy.getCenterY(), 0.01f);
        assertEquals(2f, copy.getScale(), 0.001f);
        assertEquals(Math.PI / 2, copy.getRotation(), 0.001);
        // The picture travels as its file; the receiver decodes it and sets the bitmap again.
        assertEquals("/sdcard/cut.png", copy.getFilePath());
        // With the bitmap set again, the copy's left edge matches the original's at 50.
        copy.setBitmap(widget.getBitmap());
        assertEquals(50f, copy.getLeft(), 0.01f);

        // A text widget comes back as a text widget, its picture drawn again from the text.
        PinchTextWidget text = new PinchTextWidget("hello");
        // Colour and scale are set before parcelling to show that both travel with the text.
        text.setTextColor(0xffff0000);
        text.setScale(1.5f);
        parcel = Parcel.obtain();
        parcel.writeParcelable(text, 0);
        parcel.setDataPosition(0);
        PinchTextWidget textCopy = (PinchTextWidget) parcel.readParcelable(PinchWidget.class.getClassLoader());
        parcel.recycle();
        assertEquals("hello", textCopy.getText());
        assertEquals(0xffff0000, textCopy.getTextColor());
        assertEquals(1.5f, textCopy.getScale(), 0.001f);
        // The copy's bitmap is drawn again from its text, so its width matches the original's.
        assertEquals(text.getBitmap().getWidth(), textCopy.getBitmap().getWidth());

        // Empty canvas: the selection goes.
        long down2 = SystemClock.uptimeMillis();
        // (700,700) misses the widget, whose edges run from 50 to 250 in x; the down and up
        // together clear the selection.
        view.dispatchTouchEvent(event(down2, MotionEvent.ACTION_DOWN, new float[][]{{700, 700}}));
        view.dispatchTouchEvent(event(down2, MotionEvent.ACTION_UP, new float[][]{{700, 700}}));
        assertNull(view.getSelectedWidget());
        // The deselect callback fires exactly once for that touch.
        assertEquals(1, deselected[0]);
    }
}
