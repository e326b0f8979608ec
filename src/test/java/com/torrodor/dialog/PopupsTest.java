/*
 * Tests the camera screens' popups on a bare Robolectric activity. One test shows an AlertPopup
 * turned 90 degrees, checks its layout, text and hidden negative button, then clicks its positive
 * button. The other shows a tip through TipHelper, closes it, clears it through the helper, and
 * then shows a HintBar toast.
 */
package com.torrodor.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.torrodor.rotate.ui.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screens' popups: an alert whose buttons run their actions, turned with the device;
 * the tip that tasks dismiss later; the hint toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    @Test
    public void anAlertShowsTurnedAndItsButtonRunsTheActionAfterClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> ran = new ArrayList<>();
        AlertPopup alert = new AlertPopup(activity, R.layout.gw_alert_popup);
        alert.setRotation(90);
        // The two trailing nulls give the negative button no label and no action, so the check
        // below expects it to be GONE.
        alert.show("Panorama", "Stitching failed, retry?", "Yes", new Runnable() {
            @Override public void run() { ran.add("yes"); }
        }, null, null);
        // Idles the main looper so any work that show posted has run before the window is read.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RotateLayout content = (RotateLayout) window.getContentView();
        View box = content.getChildAt(0);
        // The 90-degree turn is set on the RotateLayout's child box, not on the layout itself.
        assertEquals(90f, box.getRotation(), 0f);
        // Turned sideways, the layout is as wide as its child is tall.
        assertEquals(box.getHeight(), content.getWidth());
        assertEquals("Stitching failed, retry?", ((TextView) content.findViewById(R.id.alert_message)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.alert_negative).getVisibility());

        content.findViewById(R.id.alert_positive).performClick();
        // The window is closed by the time the action's result is checked; the single entry in the
        // list shows the action ran once.
        assertFalse(window.isShowing());
        assertEquals("[yes]", ran.toString());
    }

    @Test
    public void theTipIsDismissedThroughTheHelperAndTheHintToastShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipHelper.init(activity);
        TipHelper.show(activity, "Manual mode", null, 0);
        assertTrue(TipHelper.isShowing());
        TipHelper.getTip().dismiss();
        // Closing the tip's window on its own already clears isShowing; hasTip is checked only
        // after the helper's own dismiss.
        assertFalse(TipHelper.isShowing());
        TipHelper.dismiss();
        assertFalse(TipHelper.hasTip());

        HintBar.show(activity, "Move closer", 0, 270);
        // The toast's view is a RotateLayout whose first child holds the hint text.
        RotateLayout hint = (RotateLayout) ShadowToast.getLatestToast().getView();
        assertEquals("Move closer", ((TextView) hint.getChildAt(0)).getText().toString());
    }
}
