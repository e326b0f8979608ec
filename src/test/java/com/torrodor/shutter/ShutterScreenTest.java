/*
 * Reaches the shutter camera screen by the app's own launch path and drives it with key events.
 * The path runs: the home activity starts DockListActivity, tapping the "Bluetooth Shutter" tile
 * yields the intent for Main, and Main is built once storage is mounted and sized. press()
 * dispatches key down and up, then sleeps 250 ms of real time, because the key filter is timed by
 * the wall clock. It then runs the main looper. waitUntil polls for results produced off the
 * looper, and fiebotFiles finds output by its fiebot_ name in the StoragePaths folder.
 */
package com.torrodor.shutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.gwhome.MainActivity;
import com.galnovio.mediastore.MediaStoreProvider;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiedock.DockViewIds;
import com.galnovio.wonderfiedock.gui.DockListActivity;
import com.torrodor.camera.CameraView;
import com.torrodor.standin.CameraHardwareStandIn;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The shutter remote's camera screen, opened from the dock's Shutter model: the remote's HID keys
 * take a photo (ENTER), pick video mode (5) and start and stop a recording (ENTER in video mode).
 */
@RunWith(RobolectricTestRunner.class)
// The screen is laid out for landscape: the preview between the two side panels.
@Config(shadows = CameraHardwareStandIn.class, qualifiers = "land")
public class ShutterScreenTest {

    private Main main;

    @Before
    public void setUp() {
        CameraHardwareStandIn.addTwoCameras();
        // Registers the media provider under the "media" authority, so the screen's media calls
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A phone whose screen has been touched: the remote's ENTER goes to the screen, not to a
        // focused button.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen starts its next activity only after looper time has passed, and 900 ms
        // covers that here.
        idleFor(900);
        Intent next = shadowOf(home).getNextStartedActivity();
        DockListActivity dockList = Robolectric.buildActivity(DockListActivity.class, next).setup().get();
        // tile() returns the parent of the labelled text, which is the clickable tile.
        tile(dockList.findViewById(DockViewIds.dock_groups), "Bluetooth Shutter").performClick();
        Intent open = shadowOf(dockList).getNextStartedActivity();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // Storage is mounted and given free space before Main is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        main = Robolectric.buildActivity(Main.class, open).setup().get();
        // The platform's part: the preview surface comes up.
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        idleFor(200);
    }

    @Test
    public void enterTakesAPhotoIntoTheFolderAndTheGalleryButton() {
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());

        press(KeyEvent.KEYCODE_ENTER);
        // Polls, because the photo file appears only after the picture callback's work has
        // finished.
        waitUntil(() -> fiebotFiles(".jpg").length == 1);
        File photo = fiebotFiles(".jpg")[0];
        // The gallery button shows the photo's thumbnail instead of its icon.
        waitUntil(() -> shadowOf(main.galleryButton.getDrawable()).getCreatedFromResId() != R.drawable.allproj_media_gallery);
        waitUntil(() -> {
            try {
                // An IOException while the file is still being written counts as not yet, and the
                // poll tries again.
                return Build.MODEL.equals(new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_MODEL));
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // The preview is running again after the shot.
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());
    }

    @Test
    public void theRecordKeyStartsAndStopsAVideo() throws Exception {
        press(KeyEvent.KEYCODE_5);
        assertEquals(Main.RECORDING_STATE_RECORDER, main.captureState);
        assertTrue(main.findViewById(R.id.shutter_mode_record).isSelected());
        // ENTER does not start the recording at once; it begins only after 500 ms of looper time.
        press(KeyEvent.KEYCODE_ENTER);
        assertFalse(main.cameraView.recording);
        idleFor(500);
        assertTrue(main.cameraView.recording);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shutter_stop).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.shutter_shutter).getVisibility());
        // The media framework's part: the recorder writes its file.
        java.lang.reflect.Field field = CameraView.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(main.cameraView));
        try (FileOutputStream out = new FileOutputStream(recorder.getOutputPath())) {
            out.write(new byte[1024]);
        }

        // Stops are taken 2 s after the start at the earliest; the clock counts meanwhile.
        Thread.sleep(2100);
        idleFor(1000);
        assertFalse("00:00:00".equals(((TextView) main.findViewById(R.id.shutterRecordingTimerText)).getText().toString()));
        press(KeyEvent.KEYCODE_ENTER);
        assertFalse(main.cameraView.recording);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shutter_shutter).getVisibility());
        File[] videos = fiebotFiles(".mp4");
        assertEquals(1, videos.length);
        // The 1024-byte size and the vanished output path show the recorded file was moved into
        // the folder, not copied.
        assertEquals(1024, videos[0].length());
        assertFalse(new File(recorder.getOutputPath()).exists());
    }

    @Test
    public void aStopWithinTwoSecondsOfTheStartIsIgnored() {
        press(KeyEvent.KEYCODE_5);
        press(KeyEvent.KEYCODE_ENTER);
        idleFor(500);
        assertTrue(main.cameraView.recording);
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue(main.cameraView.recording);
        // Nor does the mode key (8) then leave video mode with the recording running.
        press(KeyEvent.KEYCODE_8);
        assertTrue(main.cameraView.recording);
        assertEquals(Main.RECORDING_STATE_RECORDER, main.captureState);
    }

    @Test
    public void aSecondKeyWithin200MillisecondsIsDropped() {
        // Sent without press()'s 250 ms pause, so ENTER arrives within 200 ms of the 5 key. Both
        // key events still report as handled, but only the mode change takes effect: no recording
        // starts even after 600 ms.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5)));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        idleFor(600);
        assertEquals(Main.RECORDING_STATE_RECORDER, main.captureState);
        assertFalse(main.cameraView.recording);
    }

    private void press(int keyCode) {
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        // The result of the up event is not checked; only the down event must be handled.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // The remote's keys are handled at most every 200 ms (of the wall clock).
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] fiebotFiles(String ext) {
        File[] files = new File(StoragePaths.getFiebotDir()).listFiles((d, n) -> n.startsWith("fiebot_") && n.endsWith(ext));
        // listFiles returns null when the folder is missing, and that becomes an empty array so
        // callers can take its length.
        return files == null ? new File[0] : files;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier done) {
        // Up to 200 rounds of 50 ms, about ten seconds. The final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The clickable model tile whose label is the given text. */
    private static View tile(View root, String label) {
        // Searches depth first and stops at the first exact label match. It returns null when no
        // text matches, and the click in setUp then throws.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tile(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
