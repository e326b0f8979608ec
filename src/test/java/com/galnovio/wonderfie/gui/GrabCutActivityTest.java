/*
 * Drives the cut-out editor end to end under Robolectric with native graphics. Each test writes a
 * 200×300 picture, opens GrabCutActivity with the extras the editor reads, and feeds it synthetic
 * touch strokes given in picture coordinates and scaled into the view's image rectangle. It then
 * polls the main looper until the session's step counter and the view's private processing flag
 * settle. Results are checked three ways: on the per-step label masks read back with OpenCV, on
 * the view's mask bitmap, and on the PNG whose path the save button returns in the result intent.
 * Most tests start from openAndPaint's state, with the keep stroke at step 1 and the remove stroke
 * at step 2.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.graphlibray.view.GrabCutHistory;
import com.galnovio.graphlibray.view.GrabCutView;
import com.galnovio.graphlibray.view.MattingView;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiegraph.GraphIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cut-out editor on a picture the test paints: a bright figure on a plain dark background.
 * The keep stroke goes down the figure, the remove stroke across the background below it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabCutActivityTest {

    /**
     * W and H must match the picture writePicture paints, because stroke, drag and the matting
     * test divide the view's image rectangle by them to scale picture points, and assertCutOut
     * checks the saved size against them.
     */
    private static final int W = 200;
    private static final int H = 300;

    /** Opens the picture as MagEditFragment does and paints the keep, then the remove stroke. */
    private static GrabCutActivity openAndPaint() throws Exception {
        GrabCutActivity activity = open(writePicture().getPath());
        // Keep: a stroke down the figure. Remove: a stroke across the background below it.
        stroke(activity.grabCutView, 100, 120, 100, 200);
        // A finished stroke moves the session up one step. The view takes no touches while a cut
        // is still processing, so the first cut must settle before the tab switch and the second
        // stroke.
        waitForStep(activity, 1);
        // Switches the brush so the next stroke marks background. It becomes step 2.
        activity.findViewById(GraphIds.removeTab).performClick();
        stroke(activity.grabCutView, 20, 270, 180, 270);
        waitForStep(activity, 2);
        return activity;
    }

    @Test
    public void theCutKeepsTheFigureAndDropsTheBackground() throws Exception {
        GrabCutActivity activity = openAndPaint();
        // mask_N.png in the session directory holds the labels after step N. It is read as
        // grayscale so each pixel is a single label value.
        Mat labels = Imgcodecs.imread(activity.session.getDirectory() + "mask_2.png",
                Imgcodecs.IMREAD_GRAYSCALE);
        // Both points lie inside the oval, whose centre is (100,160) and whose half-axes are 40
        // and 100. For (80,110): (-20/40)² + (-50/100)² = 0.25 + 0.25 = 0.5, which is below 1.
        assertTrue(isForeground(labels, 100, 160));
        assertTrue(isForeground(labels, 80, 110));
        // (170,280) is outside the oval, near the remove stroke at y=270. (20,20) is a background
        // corner that no stroke touched.
        assertFalse(isForeground(labels, 170, 280));
        assertFalse(isForeground(labels, 20, 20));
        // Step 2's mask bitmap carries blue pixels. The undo test shows that step 1's bitmap has
        // none.
        assertTrue(hasBlue(activity.grabCutView.getMaskBitmap()));
    }

    @Test
    public void aClosedRedLoopCutsOutWhatItSurrounds() throws Exception {
        GrabCutActivity activity = open(writePicture().getPath());
        // Selects the loop tool, so the drag below marks a closed region and not a brush stroke.
        activity.findViewById(GraphIds.curveTab).performClick();
        // Round the figure, the finger lifted before the start: the loop closes itself.
        drag(activity.grabCutView, new float[] {40, 40, 160, 40, 160, 280, 40, 280, 40, 60});
        // The drag ends at (40,60), 20 px short of its start at (40,40). Because the view closes
        // the loop itself, it still counts as a single step.
        waitForStep(activity, 1);
        Mat labels = Imgcodecs.imread(activity.session.getDirectory() + "mask_1.png",
                Imgcodecs.IMREAD_GRAYSCALE);
        assertTrue(isForeground(labels, 100, 160));
        // (10,10) and (190,150) lie outside the loop, which spans x 40..160 and y 40..280.
        // (50,270) lies inside the loop but outside the oval, since (-50/40)² is already above 1,
        // so the cut refines the loop rather than filling it.
        assertFalse(isForeground(labels, 10, 10));
        assertFalse(isForeground(labels, 190, 150));
        assertFalse(isForeground(labels, 50, 270));
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryFiles() throws Exception {
        GrabCutActivity activity = openAndPaint();
        GrabCutView view = activity.grabCutView;
        // Copied so that the comparison after redo does not depend on the view's bitmap object
        // staying as it was at step 2.
        Bitmap step2Mask = view.getMaskBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // Undo shows step 1's strokes (no blue yet), redo step 2's again.
        activity.findViewById(GraphIds.undoButton).performClick();
        assertEquals(1, activity.session.getCurrentStep());
        // Undo loads bitmap_1.png, the stroke image saved for step 1, into the view.
        assertTrue(view.getMaskBitmap().sameAs(
                BitmapFactory.decodeFile(activity.session.getDirectory() + "bitmap_1.png")));
        assertFalse(hasBlue(view.getMaskBitmap()));
        // Redo is offered only below the newest step; after redoing back to step 2 it is gone
        // again.
        assertTrue(activity.session.canRedo());
        activity.findViewById(GraphIds.redoButton).performClick();
        assertEquals(2, activity.session.getCurrentStep());
        assertTrue(view.getMaskBitmap().sameAs(step2Mask));
        assertFalse(activity.session.canRedo());
    }

    @Test
    public void saveReturnsAPngWithATransparentBackground() throws Exception {
        // save returns the path from the result intent, which must name a PNG.
        String saved = save(openAndPaint());
        assertTrue(saved.endsWith(".png"));
        assertCutOut(saved);
    }

    @Test
    public void theMattingBrushKeepsWhatItPaintsOverTheCut() throws Exception {
        GrabCutActivity activity = openAndPaint();
        // The matting tab makes the matting view visible on top of the cut.
        activity.findViewById(GraphIds.matteForegroundTab).performClick();
        MattingView matting = (MattingView) activity.findViewById(GraphIds.mattingView);
        assertEquals(View.VISIBLE, matting.getVisibility());
        // Same picture-to-view scaling as stroke. The brush runs along y=20 from x=60 to 140,
        // above the oval's top at y=60, in background that the cut dropped.
        Rect r = matting.getImageRect();
        float sx = (float) r.width() / W;
        float sy = (float) r.height() / H;
        long t = SystemClock.uptimeMillis();
        matting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                r.left + 60 * sx, r.top + 20 * sy, 0));
        matting.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE,
                r.left + 100 * sx, r.top + 20 * sy, 0));
        matting.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP,
                r.left + 140 * sx, r.top + 20 * sy, 0));
        // The matting stroke counts as step 3.
        waitForStep(activity, 3);
        Bitmap cut = BitmapFactory.decodeFile(save(activity));
        // The pixel under the brush is now opaque, while (100,5), 15 px above it, stays
        // transparent.
        assertEquals(255, Color.alpha(cut.getPixel(100, 20)));
        assertEquals(0, Color.alpha(cut.getPixel(100, 5)));
    }

    @Test
    public void reopeningTheSavedPictureRestoresTheSession() throws Exception {
        GrabCutActivity activity = openAndPaint();
        // filePath is the original picture the editor was opened with.
        String original = activity.filePath;
        String saved = save(activity);

        // The book opens the picture it got back.
        GrabCutActivity reopened = open(saved);
        // Opening the saved PNG maps back to the original picture and restores the session at step
        // 2, with undo available and the step-2 mask shown.
        assertEquals(original, reopened.filePath);
        assertEquals(2, reopened.session.getCurrentStep());
        assertTrue(reopened.findViewById(GraphIds.undoButton).isClickable());
        assertTrue(hasBlue(reopened.grabCutView.getMaskBitmap()));
        // The restored cut is written again.
        new File(saved).delete();
        // The saved file was deleted first, so this save writes the restored cut anew, and
        // assertCutOut checks it.
        assertCutOut(save(reopened));
    }

    @Test
    public void reopeningWhenTheOriginalIsGoneOffersOnlyToClose() throws Exception {
        GrabCutActivity activity = openAndPaint();
        String saved = save(activity);
        String sessionDir = activity.session.getDirectory();
        // With the original picture gone, reopening cannot rebuild the session.
        new File(activity.filePath).delete();

        GrabCutActivity reopened = open(saved);
        // The editor shows an ActionDialog in place of loading a mask.
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(reopened.grabCutView.getMaskBitmap());
        // Deleting the saved picture from the portrait grid drops its session cache.
        GrabCutHistory.deleteCache(saved);
        // list() returns an array here, so the session directory still exists but is empty after
        // deleteCache.
        assertEquals(0, new File(sessionDir).list().length);
    }

    /**
     * Starts the editor as a caller expecting a result. setup runs the lifecycle up to resumed,
     * and idling the main looper then runs whatever was posted during start-up.
     */
    private static GrabCutActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("forResult", true);
        intent.putExtra("filepath", path);
        ActivityController<GrabCutActivity> controller =
                Robolectric.buildActivity(GrabCutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Paints a dark rgb(50,60,70) background with a light oval bounded by x 60..140 and y 60..260.
     * It overwrites figure.png in the cache directory on each call.
     */
    private static File writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(50, 60, 70));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 230, 220));
        canvas.drawOval(60, 60, 140, 260, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "figure.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A finger drag through picture points x0,y0,x1,y1,... (straight between them). */
    private static void drag(GrabCutView view, float[] xy) {
        // Picture points are scaled by the rectangle's size over W and H. If the rectangle were
        // 400 px wide, sx would be 2 and picture x=100 would land at r.left + 200.
        Rect r = view.getImageRect();
        float sx = (float) r.width() / W;
        float sy = (float) r.height() / H;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                r.left + xy[0] * sx, r.top + xy[1] * sy, 0));
        // Each segment is split into 10 moves; at i=10 the move lands exactly on the segment's end
        // point.
        for (int p = 2; p < xy.length; p += 2) {
            for (int i = 1; i <= 10; i++) {
                float x = xy[p - 2] + (xy[p] - xy[p - 2]) * i / 10;
                float y = xy[p - 1] + (xy[p + 1] - xy[p - 1]) * i / 10;
                // The pre-increment gives every move a strictly later event time, across all
                // segments.
                view.dispatchTouchEvent(MotionEvent.obtain(t, ++t, MotionEvent.ACTION_MOVE,
                        r.left + x * sx, r.top + y * sy, 0));
            }
        }
        // The finger lifts at the last listed point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP,
                r.left + xy[xy.length - 2] * sx, r.top + xy[xy.length - 1] * sy, 0));
    }

    /** A finger drag from picture point (x1,y1) to (x2,y2). */
    private static void stroke(GrabCutView view, float x1, float y1, float x2, float y2) {
        // Uses the same scaling as drag, but for a single segment: 10 moves at t+1..t+10, then the
        // up at t+11.
        Rect r = view.getImageRect();
        float sx = (float) r.width() / W;
        float sy = (float) r.height() / H;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                r.left + x1 * sx, r.top + y1 * sy, 0));
        for (int i = 1; i <= 10; i++) {
            // For the remove stroke from x=20 to x=180 at y=270, i=5 gives x=100.
            float x = x1 + (x2 - x1) * i / 10;
            float y = y1 + (y2 - y1) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    r.left + x * sx, r.top + y * sy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP,
                r.left + x2 * sx, r.top + y2 * sy, 0));
    }

    /**
     * Reads the view's private processing flag by reflection, because the step count rises before
     * the cut's result has reached the view.
     */
    private static void waitForStep(GrabCutActivity activity, int step) throws Exception {
        // The step is counted before its files are written; the view takes touches again once
        // the cut's result has reached it.
        java.lang.reflect.Field processing = GrabCutView.class.getDeclaredField("processing");
        processing.setAccessible(true);
        // Polls for up to 30 s, waiting until the step is reached and the view has stopped
        // processing.
        long end = System.currentTimeMillis() + 30000;
        while ((activity.session.getCurrentStep() < step || processing.getBoolean(activity.grabCutView))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling the main looper lets results posted back to the main thread run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // These checks fail if the deadline passed, and the equality also fails if the step went
        // past the one expected.
        assertEquals(step, activity.session.getCurrentStep());
        assertFalse(processing.getBoolean(activity.grabCutView));
    }

    private static String save(GrabCutActivity activity) throws Exception {
        // Saving finishes the activity, so the loop waits for isFinishing and then reads the
        // result.
        activity.findViewById(GraphIds.saveButton).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved path comes back as the "filepath" extra of a RESULT_OK intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        return result.getStringExtra("filepath");
    }

    /**
     * The three background points lie outside the oval and must be fully transparent. The oval's
     * centre must be opaque and exactly the painted figure colour.
     */
    private static void assertCutOut(String path) {
        Bitmap cut = BitmapFactory.decodeFile(path);
        assertEquals(W, cut.getWidth());
        assertEquals(H, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(5, 290)));
        assertEquals(0, Color.alpha(cut.getPixel(180, 150)));
        assertEquals(0, Color.alpha(cut.getPixel(20, 20)));
        assertEquals(255, Color.alpha(cut.getPixel(100, 160)));
        assertEquals(Color.rgb(240, 230, 220), cut.getPixel(100, 160));
    }

    private static boolean isForeground(Mat labels, int x, int y) {
        // GC_FGD 1 and GC_PR_FGD 3.
        return ((int) labels.get(y, x)[0] & 1) == 1;
    }

    /**
     * Scans row by row and returns at the first pixel that is visible, has blue above 127 and
     * green below 128; red is not checked. An empty bitmap gives false.
     */
    private static boolean hasBlue(Bitmap mask) {
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                int p = mask.getPixel(x, y);
                if (Color.alpha(p) > 0 && Color.blue(p) > 127 && Color.green(p) < 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
