/*
 * Tests the editing screen and its beauty tools against a face picture from FacePicture and a
 * plain gradient drawn with OpenCV. open() starts EditActivity with "filepath" and "forResult",
 * then waits until the toolbar view is visible. All waiting goes through waitFor, which sleeps,
 * idles the main looper so posted results run, and fails after 30 seconds. Tools reached through
 * the hand button are started with openHandTool from the intent the editor recorded and drawn
 * once. Their result passes through the BitmapHolder singleton and receiveResult back to the
 * editor. Touch helpers map picture pixels to view coordinates with onView, which assumes the
 * picture is fitted and centred.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.jni.FacePicture;
import com.galnovio.graphlibray.jni.NativeBase;
import com.galnovio.graphlibray.view.HeightenView;
import com.galnovio.graphlibray.view.beauty.BeautyView;
import com.galnovio.wonderfie.gui.beauty.BeautyCommonActivity;
import com.galnovio.wonderfie.gui.beauty.HeightenActivity;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.R;
import com.galnovio.wonderfiegraph.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The edit screen and its beauty tools on a picture the test draws: a face (skin oval, hair,
 * brows, eyes, nose, mouth) on a blue background, with a dark spot on the left cheek. OpenCV's
 * face cascade finds it; a plain gradient has no face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Picture size comes from FacePicture, so the coordinates below fit the drawn face.
     */
    private static final int W = FacePicture.W;
    private static final int H = FacePicture.H;
    /** A skin pixel on the right cheek, one of the background, the spot, the left face edge. */
    private static final int SKIN_X = 200, SKIN_Y = 235;
    private static final int BG_X = 15, BG_Y = 340;
    private static final int SPOT_X = FacePicture.SPOT_X, SPOT_Y = FacePicture.SPOT_Y;

    @Test
    public void aFaceShowsTheFaceToolsAndNoFaceHidesThem() throws Exception {
        // The same test opens two screens, one per picture, and checks each for the face flag and
        // which tools are visible.
        EditActivity withFace = open(facePicture(), true);
        assertTrue(withFace.faceDetected);
        assertEquals(View.VISIBLE, withFace.findViewById(ViewIds.slimmingTool).getVisibility());
        assertEquals(View.VISIBLE, withFace.findViewById(ViewIds.toolbar).getVisibility());

        EditActivity noFace = open(plainPicture(), true);
        assertFalse(noFace.faceDetected);
        assertEquals(View.GONE, noFace.findViewById(ViewIds.slimmingTool).getVisibility());
        assertEquals(View.GONE, noFace.findViewById(ViewIds.enlargerTool).getVisibility());
        assertEquals(View.GONE, noFace.findViewById(ViewIds.acneTool).getVisibility());
        assertEquals(View.VISIBLE, noFace.findViewById(ViewIds.whitenTool).getVisibility());
    }

    @Test
    public void brightnessAndAFilterChangeTheSavedPixels() throws Exception {
        EditActivity activity = open(facePicture(), true);
        // This pixel is read from the unedited bitmap before any tool runs, as the baseline for
        // the brightness and colour checks.
        int before = activity.originalBitmap.getPixel(BG_X, BG_Y);

        activity.findViewById(ViewIds.adjustTool).performClick();
        // Row 0 of the tool options is brightness; rowSeekBar takes child 1 of that row.
        SeekBar brightness = rowSeekBar(activity, 0);
        brightness.setProgress(200);
        // setProgress alone is not a user release, so the test calls the stop-tracking callback
        // itself to start the work, then waits for the progress dialog to close.
        activity.onStopTrackingTouch(brightness);
        waitForProgressGone(activity);

        activity.findViewById(ViewIds.filterTool).performClick();
        // The filter list: Original first, then Mono.
        LinearLayout effects = (LinearLayout) ((android.view.ViewGroup) ((LinearLayout) activity
                .findViewById(ViewIds.toolOptions)).getChildAt(0)).getChildAt(0);
        // toolOptions child 0 holds a container whose child 0 is the effects row; index 1 is the
        // first filter after Original.
        effects.getChildAt(1).performClick();
        waitForProgressGone(activity);

        Bitmap saved = BitmapFactory.decodeFile(save(activity));
        int after = saved.getPixel(BG_X, BG_Y);
        // Brighter, and grey: the blue background lost its colour.
        assertTrue(luma(after) > luma(before) + 40);
        assertTrue(Math.abs(Color.red(after) - Color.blue(after)) < 8);
        assertTrue(Math.abs(Color.red(before) - Color.blue(before)) > 40);
    }

    @Test
    public void whiteningBrightensSkinAndLeavesTheBackground() throws Exception {
        EditActivity activity = open(facePicture(), true);
        activity.findViewById(ViewIds.whitenTool).performClick();
        // Unlike the adjust rows, the whiten SeekBar is a direct child of toolOptions at index 1.
        SeekBar whiten = (SeekBar) ((LinearLayout) activity.findViewById(ViewIds.toolOptions))
                .getChildAt(1);
        whiten.setProgress(80);
        activity.onStopTrackingTouch(whiten);
        waitForProgressGone(activity);

        Bitmap shown = shownBitmap(activity);
        Bitmap original = activity.originalBitmap;
        // Skin must gain more than 15 in luma while the background moves by less than 4, so
        // whitening acts on skin only.
        assertTrue(luma(shown.getPixel(SKIN_X, SKIN_Y))
                > luma(original.getPixel(SKIN_X, SKIN_Y)) + 15);
        assertTrue(Math.abs(luma(shown.getPixel(BG_X, BG_Y))
                - luma(original.getPixel(BG_X, BG_Y))) < 4);
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() throws Exception {
        EditActivity activity = open(facePicture(), true);
        View compare = activity.findViewById(ViewIds.compareButton);
        // The auto level (1 by default) has beautified the picture.
        assertTrue(shownBitmap(activity) == activity.beautifiedBitmap);
        // Pressing swaps in originalBitmap and releasing swaps beautifiedBitmap back; (5, 5) only
        // needs to be inside the button.
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(shownBitmap(activity) == activity.originalBitmap);
        compare.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertTrue(shownBitmap(activity) == activity.beautifiedBitmap);
    }

    @Test
    public void theEnlargerBulgesAroundATapAndComesBackToTheEditor() throws Exception {
        EditActivity editor = open(facePicture(), true);
        BeautyCommonActivity enlarger = openHandTool(editor, ViewIds.enlargerTool,
                BeautyCommonActivity.class);
        BeautyView view = (BeautyView) enlarger.findViewById(ViewIds.beautyView);
        Bitmap before = view.getDisplayBitmap();
        // countDark scans the 33x33 square (r = 16) around the right pupil at (188, 168), 1089
        // pixels, counting those with luma under 80.
        int darkBefore = countDark(before, 188, 168, 16);
        tap(view, before, 188, 168);
        // The tool publishes its work as a new bitmap object, so a changed reference means the tap
        // was handled.
        waitFor(() -> view.getDisplayBitmap() != before);
        // The right pupil (radius 8) looks larger.
        assertTrue(countDark(view.getDisplayBitmap(), 188, 168, 16) > darkBefore * 1.3);

        Bitmap result = confirm(enlarger, editor);
        // After confirm the editor holds and shows the exact bitmap the tool left in BitmapHolder.
        assertTrue(editor.sourceBitmap == result);
        assertTrue(shownBitmap(editor) == result);
    }

    @Test
    public void slimmingPushesPixelsAlongTheDrag() throws Exception {
        EditActivity editor = open(facePicture(), true);
        BeautyCommonActivity slimming = openHandTool(editor, ViewIds.slimmingTool,
                BeautyCommonActivity.class);
        BeautyView view = (BeautyView) slimming.findViewById(ViewIds.beautyView);
        Bitmap before = view.getDisplayBitmap();
        // The face's left edge is at x 55 on row 180: drag it 30 px inwards.
        assertTrue(isSkin(before.getPixel(62, 180)));
        drag(view, before, 55, 180, 85, 180);
        waitFor(() -> view.getDisplayBitmap() != before);
        Bitmap after = view.getDisplayBitmap();
        assertFalse(isSkin(after.getPixel(62, 180)));
        // Far from the drag nothing moved.
        assertEquals(before.getPixel(250, 180), after.getPixel(250, 180));
    }

    @Test
    public void acneRemovesTheTappedDarkSpot() throws Exception {
        EditActivity editor = open(facePicture(), true);
        BeautyCommonActivity acne = openHandTool(editor, ViewIds.acneTool,
                BeautyCommonActivity.class);
        BeautyView view = (BeautyView) acne.findViewById(ViewIds.beautyView);
        Bitmap before = view.getDisplayBitmap();
        assertFalse(isSkin(before.getPixel(SPOT_X, SPOT_Y)));
        tap(view, before, SPOT_X, SPOT_Y);
        waitFor(() -> view.getDisplayBitmap() != before);
        assertTrue(isSkin(view.getDisplayBitmap().getPixel(SPOT_X, SPOT_Y)));
        // Undo brings the spot back.
        acne.findViewById(ViewIds.undo).performClick();
        // Undo restores the earlier bitmap object itself, not a copy of it.
        assertTrue(view.getDisplayBitmap() == before);
    }

    @Test
    public void heightenStretchesTheBandOnly() throws Exception {
        EditActivity editor = open(facePicture(), true);
        // Heighten starts directly from its tool button, with no hand button step.
        editor.findViewById(ViewIds.heightenTool).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(HeightenActivity.class.getName(), started.getComponent().getClassName());
        HeightenActivity heighten = Robolectric.buildActivity(HeightenActivity.class, started)
                .setup().get();
        // BitmapHolder holds the picture the heighten screen works on; this reference is the
        // before image.
        Bitmap before = BitmapHolder.getInstance().getBitmap();
        HeightenView view = (HeightenView) heighten.findViewById(ViewIds.heightenView);
        // Drawn once on a throwaway canvas, as openHandTool does, before any touches are sent.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // The band starts over rows 180-306; the user drags its top edge down to row 220.
        float[] from = onView(view, before, 150, 180);
        float[] to = onView(view, before, 150, 220);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from[0], from[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, to[0], to[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to[0], to[1]));
        // Then the slider to 40 percent of the band's 86 rows.
        SeekBar seekBar = (SeekBar) heighten.findViewById(ViewIds.heightenSeekBar);
        // The listener is called directly with fromUser true, as a user drag would report it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        heighten.onOptionsItemSelected(new RoboMenuItem(ViewIds.actionSave));
        assertTrue(heighten.isFinishing());
        Bitmap after = BitmapHolder.getInstance().getBitmap();
        assertEquals(W, after.getWidth());
        // 86 * 40 / 100 in integer maths is 34, so the result is H + 34 rows high.
        assertEquals(H + 86 * 40 / 100, after.getHeight());
        // Above the band nothing changed (row 215 would have been stretched from the first
        // band); the rows below it moved down by the added height.
        for (int x = 40; x < W; x += 40) {
            // Rows 215 and 168 lie above the new band and must match exactly. Row H - 40 lies
            // below it and must match the row 40 above the new bottom, which is 34 rows further
            // down.
            assertEquals(before.getPixel(x, 215), after.getPixel(x, 215));
            assertEquals(before.getPixel(x, 168), after.getPixel(x, 168));
            assertEquals(before.getPixel(x, H - 40), after.getPixel(x, after.getHeight() - 40));
        }

        // Handing the result to the editor as Android would makes it show the taller bitmap.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(after.getHeight(), shownBitmap(editor).getHeight());
    }

    @Test
    public void saveWithoutForResultOpensThePreview() throws Exception {
        EditActivity activity = open(facePicture(), false);
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.saveItem));
        Intent preview = null;
        // Saving runs in the background, so the loop polls the next started activity for up to 30
        // seconds.
        long end = System.currentTimeMillis() + 30000;
        while (preview == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(preview);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is started with "ChooseUse" true, and the file it names must exist at full
        // width.
        assertTrue(preview.getBooleanExtra("ChooseUse", false));
        String path = preview.getStringExtra("filepath");
        assertTrue(new File(path).exists());
        assertEquals(W, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void aSaveThatCannotBeWrittenClosesTheProgressAndStays() throws Exception {
        EditActivity activity = open(facePicture(), false);
        // a file stands where the photo folder belongs, so nothing can be written there
        File folder = new File(StoragePaths.getPhotoDirectory());
        // The folder is emptied first because File.delete only removes an empty folder.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        // An ordinary file now has the photo folder's name, so the save cannot write there.
        assertTrue(folder.delete() && folder.createNewFile());
        try {
            activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.saveItem));
            waitForProgressGone(activity);
            // A failed save starts nothing, keeps the screen open and shows the generic error
            // toast.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            assertEquals(activity.getString(R.string.wf_basic_unknown_error),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // The placeholder file is removed even when an assertion fails.
            folder.delete();
        }
    }

    @Test
    public void aMissingFileClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("filepath", "/nonexistent/IMG_1.png");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // A path that cannot be read makes the screen finish on its own; scanFinished must also be
        // set.
        waitFor(activity::isFinishing);
        assertTrue(activity.scanFinished);
    }

    @Test
    public void backWorksOnceThePictureIsLoaded() throws Exception {
        EditActivity activity = open(facePicture(), true);
        // Once open() has returned the picture is loaded, and back finishes the screen at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    private static EditActivity open(String path, boolean forResult) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("filepath", path);
        intent.putExtra("forResult", forResult);
        final EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent)
                .setup().get();
        // toolbarView is null until the screen has built it, so the null check must come before
        // reading its visibility.
        waitFor(() -> activity.toolbarView != null
                && activity.toolbarView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static <T extends Activity> T openHandTool(EditActivity editor, int toolId,
            Class<T> cls) throws Exception {
        // The tool button and then the hand button make the editor start the tool screen;
        // Robolectric only records the intent, so the test builds that activity itself.
        editor.findViewById(toolId).performClick();
        editor.findViewById(ViewIds.handButton).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started).setup().get();
        // The tool is made on the first draw.
        BeautyView view = (BeautyView) activity.findViewById(ViewIds.beautyView);
        // Draws once into an offscreen bitmap the size of the view so the tool exists before
        // touches arrive.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /** Confirms the beauty screen and hands its result to the editor, as Android does. */
    private static Bitmap confirm(BeautyCommonActivity tool, EditActivity editor) {
        tool.findViewById(ViewIds.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        // Read from BitmapHolder before the editor gets the result, so callers can compare it with
        // what the editor then holds.
        Bitmap result = BitmapHolder.getInstance().getBitmap();
        // The tool's own intent is passed back as the request so the editor sees the answer to the
        // request it made.
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_OK,
                new Intent());
        return result;
    }

    private static String save(EditActivity activity) throws Exception {
        // The result intent uses the lowercase key "filepath", and the file it names must already
        // exist.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.saveItem));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("filepath");
        assertTrue(new File(path).exists());
        return path;
    }

    private static SeekBar rowSeekBar(EditActivity activity, int row) {
        LinearLayout rows = (LinearLayout) activity.findViewById(ViewIds.toolOptions);
        // Each row is a LinearLayout whose child 1 is the SeekBar; a different child type makes
        // the cast fail.
        return (SeekBar) ((LinearLayout) rows.getChildAt(row)).getChildAt(1);
    }

    private static Bitmap shownBitmap(EditActivity activity) {
        ImageView image = (ImageView) activity.findViewById(ViewIds.zoomImage);
        // Assumes the zoom image shows a BitmapDrawable, which the == checks in the tests rely on.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void waitForProgressGone(EditActivity activity) throws Exception {
        // The worker posts its done task, which dismisses the progress dialog and shows the result.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Condition() {
            public boolean met() {
                return !progress.isShowing();
            }
        });
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls every 20 ms for up to 30 seconds and asserts after the loop, so a timeout fails the
     * test with an assertion.
     */
    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
        // A last idle runs tasks posted when the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys pressed; each call makes a new
        // event.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** Where picture point (x, y) is on the view: the picture is fitted and centred. */
    private static float[] onView(View view, Bitmap picture, float x, float y) {
        // Example: a 300x400 picture in a 600x600 view gives scale min(2, 1.5) = 1.5. The scaled
        // picture is 450 wide, so left is 75 and top is 0, and picture point (150, 180) maps to
        // (300, 270).
        float scale = Math.min((float) view.getWidth() / picture.getWidth(),
                (float) view.getHeight() / picture.getHeight());
        // The scaled size is truncated to int and the difference is divided in integer maths
        // before becoming a float, so an odd margin rounds down.
        float left = (view.getWidth() - (int) (picture.getWidth() * scale)) / 2;
        float top = (view.getHeight() - (int) (picture.getHeight() * scale)) / 2;
        return new float[] {left + x * scale, top + y * scale};
    }

    private static void tap(View view, Bitmap picture, float x, float y) {
        float[] p = onView(view, picture, x, y);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, p[0], p[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p[0], p[1]));
    }

    private static void drag(View view, Bitmap picture, float x1, float y1, float x2, float y2) {
        float[] a = onView(view, picture, x1, y1);
        float[] b = onView(view, picture, x2, y2);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, a[0], a[1]));
        // The single MOVE goes halfway in x but keeps the start y, so it suits the horizontal drag
        // used here.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, a[1]));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, b[0], b[1]));
    }

    private static int luma(int c) {
        // BT.601 weights in integer maths, 0 to 255: pure blue (0, 0, 255) gives 29070 / 1000 =
        // 29.
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }

    private static boolean isSkin(int c) {
        // All three channels must be above their thresholds; dark spot, hair, pupils and the blue
        // background all fail at least one.
        return Color.red(c) > 190 && Color.green(c) > 150 && Color.blue(c) > 110;
    }

    private static int countDark(Bitmap bitmap, int cx, int cy, int r) {
        int count = 0;
        // getPixel throws outside the bitmap, so the square must lie fully inside it.
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                if (luma(bitmap.getPixel(x, y)) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String facePicture() {
        return FacePicture.write(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "face.png"));
    }

    /** A grey-blue gradient: no face. */
    private static String plainPicture() {
        new NativeBase();
        // OpenCV orders rows before columns, so this is H rows of W three-channel pixels.
        Mat m = new Mat(H, W, CvType.CV_8UC3);
        for (int y = 0; y < H; y++) {
            Imgproc.line(m, new Point(0, y), new Point(W - 1, y),
                    new Scalar(100 + y / 3, 90 + y / 4, 80), 1);
        }
        return write(m, "plain.png");
    }

    private static String write(Mat m, String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // imwrite picks the PNG encoder from the file name's extension.
        Imgcodecs.imwrite(file.getPath(), m);
        return file.getPath();
    }
}
