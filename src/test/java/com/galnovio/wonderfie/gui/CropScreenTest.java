/*
 * Tests the crop screen with Robolectric's native graphics on a 400x300 PNG that writePicture
 * paints and stores in the app cache folder. open() starts CropActivity with the picture's path
 * under "filepath". It then keeps sleeping and idling the main looper until workingBitmap is
 * loaded, so every later click sees a ready picture. click() idles the looper after each tap, so
 * the screen has handled it before the next step. save() presses Done, waits for the activity to
 * finish and decodes the file named in the result intent. assertColor then checks sampled pixels
 * with a small tolerance.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.galnovio.wonderfie.tip.TipDialog;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen on a 400x300 picture the test paints in four coloured quarters: red top left,
 * green top right, blue bottom left, white bottom right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {

    @Test
    public void cropOneToOneThenRotateAndFlipGivesASquareOfTheTurnedPicture() throws Exception {
        // Rotate right turns 400x300 into 300x400 with blue top left, red top right, white bottom
        // left and green bottom right; the horizontal flip then swaps left and right.
        CropActivity activity = open();
        click(activity, ViewIds.ratio1To1);
        click(activity, ViewIds.rotateTab);
        click(activity, ViewIds.rotateRight);
        click(activity, ViewIds.flipHorizontal);
        // Back on the crop tab the turned picture (300x400) is cropped, the ratio set again.
        click(activity, ViewIds.cropTab);
        click(activity, ViewIds.ratio1To1);

        // A 300-wide square window can start anywhere from row 0 to row 100 of the 400-high
        // picture. Its samples at rows 10 and 290 therefore always land above and below the colour
        // boundary at row 200, wherever the cropper placed it.
        Bitmap crop = save(activity);
        // Square, as wide as the turned picture (the cropper maps its window from screen
        // coordinates, so a pixel of rounding either way).
        assertEquals(300, crop.getWidth(), 1);
        assertEquals(300, crop.getHeight(), 1);
        // Turned right then mirrored: red top left, blue top right, green bottom left.
        assertColor(Color.RED, crop.getPixel(10, 10));
        assertColor(Color.BLUE, crop.getPixel(crop.getWidth() - 10, 10));
        assertColor(Color.GREEN, crop.getPixel(10, crop.getHeight() - 10));
        assertColor(Color.WHITE, crop.getPixel(crop.getWidth() - 10, crop.getHeight() - 10));
    }

    @Test
    public void resetRestoresTheOriginal() throws Exception {
        CropActivity activity = open();
        click(activity, ViewIds.rotateTab);
        click(activity, ViewIds.rotateLeft);
        click(activity, ViewIds.flipVertical);
        View reset = activity.findViewById(ViewIds.resetText);
        assertEquals(View.VISIBLE, reset.getVisibility());
        // One quarter turn swaps the sides, so the width becomes 300, the original height.
        assertEquals(300, activity.rotatableImage.e().getWidth());

        click(activity, ViewIds.resetText);
        assertEquals(View.GONE, reset.getVisibility());
        assertFalse(activity.isEdited);
        Bitmap result = save(activity);
        assertEquals(400, result.getWidth());
        assertEquals(300, result.getHeight());
        assertColor(Color.RED, result.getPixel(10, 10));
        assertColor(Color.WHITE, result.getPixel(390, 290));
    }

    @Test
    public void fromTheCutOutEditorTheTipShowsOnceAndTheCropGoesOnToTheCut() throws Exception {
        Intent intent = intentFor(writePicture());
        // With this flag extra the test expects exactly one tip, a hidden sub-tool panel, and Done
        // leading to GrabCutActivity instead of a result.
        intent.putExtra("flag", 2014102401);
        CropActivity activity = open(intent);
        assertEquals(1, tipsShown());
        // getShownDialogs keeps every dialog shown during the test, so this finds the tip even if
        // other dialogs were shown.
        Dialog tip = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipDialog).findFirst().get();
        assertTrue(tip.isShowing());
        assertEquals(View.GONE, activity.findViewById(ViewIds.subToolPanel).getVisibility());

        shadowOf(activity).clickMenuItem(ViewIds.menuDone);
        waitUntilFinishing(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrabCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StoragePaths.getCacheDirectory() + "cache_crop.png", next.getStringExtra("filepath"));

        // The tip is dismissed before the screen opens a second time; because the shown-dialog
        // list still holds the first tip, a count that stays at 1 means the second opening showed
        // no new tip.
        tip.dismiss();
        open(intent);
        assertEquals(1, tipsShown());
    }

    /**
     * Counts every TipDialog shown so far in this test, including dismissed ones.
     */
    private static long tipsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipDialog).count();
    }

    private static CropActivity open() throws Exception {
        return open(intentFor(writePicture()));
    }

    private static File writePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row: i = 2 fills (0,150)-(200,300) blue, and i
            // = 3 fills (200,150)-(400,300) white.
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quarters.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the decoded colours match the
        // painted ones.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Intent intentFor(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("filepath", file.getPath());
        return intent;
    }

    private static CropActivity open(Intent intent) throws Exception {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Loading happens off the main thread: sleeping lets the worker run, and idling runs
        // whatever it posted, with a ten-second cap so a hang fails instead of blocking.
        long end = System.currentTimeMillis() + 10000;
        while (activity.workingBitmap == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs tasks posted right after the bitmap was set.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Done in the menu; the picture returned under "filePath" is cache_crop.png. */
    private static Bitmap save(CropActivity activity) throws Exception {
        // The test only reads the result after waitUntilFinishing, because the save finishes the
        // activity asynchronously.
        shadowOf(activity).clickMenuItem(ViewIds.menuDone);
        waitUntilFinishing(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("filePath");
        assertEquals(StoragePaths.getCacheDirectory() + "cache_crop.png", path);
        return BitmapFactory.decodeFile(path);
    }

    private static void waitUntilFinishing(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Same polling as open(): sleep, idle, give up after ten seconds, then assert so a timeout
        // fails the test.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue must differ by at most 7, and alpha is ignored; the message
        // prints both colours as eight hex digits.
        assertTrue(String.format("%08x != %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
