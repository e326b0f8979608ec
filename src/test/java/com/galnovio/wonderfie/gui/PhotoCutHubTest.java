/*
 * Exercises the portrait hub activity under Robolectric. Tests write PNG cut-outs into the history
 * folder with spaced modification times, open PhotoCutActivity with no intent, and reach its
 * fragment by the "photocut" tag to check the grid adapter and selection mode. Deletion runs from
 * a long click and a tap, through the selection bar's button and the confirmation dialog, and the
 * test then polls the main looper until the grid shrinks. The other tests check that back first
 * leaves selection mode before closing, and that with no history the slide view is hidden while
 * the camera, gallery and star tiles start their activities with the expected extras.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.source.star.StarListActivity;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.SlideState;
import com.galnovio.wonderfie.view.SlideView;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiegraph.GraphIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The portrait hub (PhotoCutActivity with GraphFragment), opened by its class name: the grid of
 * saved cut-outs in the history folder, multi-select delete, its tiles and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCutHubTest {

    @Test
    public void theHubListsSavedCutOutsAndDeletesTwo() throws Exception {
        List<File> files = writeCutOuts(3);
        PhotoCutActivity activity = open();
        GridView grid = (GridView) activity.findViewById(GraphIds.grid_history);
        // One grid item per written file.
        assertEquals(3, grid.getAdapter().getCount());
        // Newest first.
        assertEquals(files.get(2).getPath(), ((GraphFragment) fragment(activity)).historyAdapter.getPathAt(0));

        // A long click starts the selection with that item, a tap adds the next.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Position 1 is the second-newest file, so the selection now holds files 2 and 1.
        grid.performItemClick(null, 1, 1);
        LinearLayout bar = (LinearLayout) activity.findViewById(BasicIds.layout_selection_actions);
        // The bar's first child shows the selected-count string formatted with 2.
        assertEquals(activity.getString(com.galnovio.wonderfiegraph.R.string.wf_basic_selected, 2),
                ((TextView) bar.getChildAt(0)).getText().toString());

        // The view with id 101 opens an ActionDialog, and its secondary button carries out the
        // delete, as the checks below show.
        activity.findViewById(101).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        // The delete completes only after main-looper work has run, so the test waits until one
        // item remains.
        waitUntil(() -> grid.getAdapter().getCount() == 1);

        // The oldest file, cut_0, was never selected and must survive.
        assertFalse(files.get(2).exists());
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
        assertFalse(fragment(activity).isSelectionMode());
    }

    @Test
    public void backLeavesTheSelectionFirstThenClosesTheHub() throws Exception {
        writeCutOuts(2);
        PhotoCutActivity activity = open();
        GridView grid = (GridView) activity.findViewById(GraphIds.grid_history);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertTrue(fragment(activity).isSelectionMode());

        // The first back only ends selection mode; the second one finishes the hub.
        activity.onBackPressed();
        assertFalse(fragment(activity).isSelectionMode());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyHistoryHidesTheGridAndTheTilesOpenCameraPickerAndStars() throws Exception {
        PhotoCutActivity activity = open();
        SlideView slide = (SlideView) activity.findViewById(GraphIds.slide_view);
        // With no saved cut-outs the slide view holding the grid stays hidden.
        assertEquals(SlideState.HIDDEN, slide.getState());

        activity.findViewById(GraphIds.layout_camera).performClick();
        // getNextStartedActivity takes intents off a queue, so each tile's intent is read right
        // after its click.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("ChangeBackground", camera.getStringExtra("UseFor"));

        activity.findViewById(GraphIds.layout_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker is matched by class name and is told to hand the chosen picture to
        // GrabCutActivity.
        assertEquals("com.galnovio.wonderfie.photo.gui.PhotoSelectActivity", picker.getComponent().getClassName());
        assertEquals(GrabCutActivity.class.getName(), picker.getStringExtra("TargetActivity"));

        activity.findViewById(GraphIds.layout_star).performClick();
        Intent stars = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarListActivity.class.getName(), stars.getComponent().getClassName());
    }

    /**
     * Builds the hub without an intent and idles the main looper so posted setup work runs.
     */
    private static PhotoCutActivity open() {
        ActivityController<PhotoCutActivity> controller = Robolectric.buildActivity(PhotoCutActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static BaseFragment fragment(PhotoCutActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("photocut");
    }

    /**
     * Each file is 40×60 in a different colour, with green at 0, 40, 80 and so on. lastModified is
     * 1,000,000 ms × (i+1), so the last file written is the newest: cut_2 at 3,000,000.
     */
    private static List<File> writeCutOuts(int count) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 40 * i, 40));
            File file = new File(StoragePaths.getHistoryDir(), "cut_" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            file.setLastModified(1000000L * (i + 1));
            files.add(file);
        }
        return files;
    }

    /**
     * Polls every 20 ms for up to 10 s while idling the main looper, then asserts the condition,
     * so a timeout fails the test.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
