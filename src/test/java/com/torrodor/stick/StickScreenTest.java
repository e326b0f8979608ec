package com.torrodor.stick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.gw.GwIds;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.IniConfig;
import com.galnovio.wonderfie.util.StoragePaths;
import com.torrodor.ble.BleCommands;
import com.torrodor.device.GimbalScreens;
import com.torrodor.lib.PrefsStore;
import com.torrodor.standin.CameraHardwareStandIn;
import com.torrodor.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * The selfie stick's camera screen (stick.Main) as the connect flow opens it: Connect finds the
 * gimbal stand-in advertising as a Stick-Robot, connects it alone and starts stick.Main with the
 * camera stand-in behind CameraView. The stick's events 800-813 reach CameraCommandHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class, qualifiers = "w640dp-h360dp-land")
public class StickScreenTest {
    private static final String STICK_ADDRESS = "00:11:22:33:44:61";

    private Context context;
    private GimbalStandIn stick;
    private Main main;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        GimbalScreens.preparePhone(context);
        // Storage is marked mounted before the screen opens; count() later reads the picture and
        // photo directories that StoragePaths returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        stick = GimbalStandIn.dock(context, "Stick-Robot", STICK_ADDRESS, 0xFD, 0x20);
        // Only posts to the main looper; the first advertisement reaches the app's LE scan once
        // the looper runs, then one every 500 ms.
        stick.startAdvertising();
        main = GimbalScreens.open(context, "Selfie-Stick", Main.class);
        // Robolectric creates no surfaces: the preview's surface comes up as the system's would.
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void rereadTheIni() throws Exception {
        // Clearing the static instance makes the next getInstance() build a fresh one. Without
        // this, the isSettingPop=true loaded by theSettingsPopupShowsOnlyTheSticksShortMenu would
        // carry into later tests and change what showCameraSettings does.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stick's status packet: byte 3 is 00 for event 812, 01 for 813. */
    private static byte[] statusPacket(int status) {
        // copyOf keeps the prefix and pads it to six bytes with zeros; statusPacket(1) puts 0x01
        // in byte 3, which the screen takes as event 813.
        byte[] packet = Arrays.copyOf(BleCommands.prefixStatus, 6);
        packet[3] = (byte) status;
        return packet;
    }

    private static int count(String dir) {
        // Only files named with the fiebot_ prefix count. listFiles returns null for a missing
        // directory, which counts as 0, so idleUntil keeps waiting rather than failing.
        File[] files = new File(dir).listFiles((d, name) -> name.startsWith("fiebot_"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void opensFromTheDockWithThePreviewAndTellsTheStickItsLevel() throws Exception {
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());
        assertTrue(main.deviceManager.isDockConnected());
        assertTrue(main.device.connected);
        assertTrue(main.findViewById(GwIds.toggle_button).isSelected());
        assertTrue(main.photoModeButton.isSelected());
        // The landscape screen puts the controls at UI angle 270: the stick is told level 0 when
        // the screen resumes; turned back upright (angle 0), level 1.
        assertEquals(270, main.uiRotation);
        // The message lists the func bytes the stick received, to show what was sent instead.
        assertTrue(stick.receivedFuncs().toString(), sentLevel(0));
        turnTo(270);
        assertEquals(0, main.uiRotation);
        GimbalScreens.idleUntil(() -> sentLevel(1));
    }

    /**
     * Builds the LEVEL frame with byte 5 set to value and scans every frame the app wrote. The
     * result is OR-ed, so any single matching frame is enough: sentLevel(1) matches LEVEL's first
     * five bytes followed by 0x01.
     */
    private boolean sentLevel(int value) {
        byte[] level = Arrays.copyOf(BleCommands.LEVEL, 6);
        level[5] = (byte) value;
        boolean sent = false;
        for (byte[] frame : stick.received()) {
            sent |= Arrays.equals(level, frame);
        }
        return sent;
    }

    /** The accelerometer's orientation listener hears the phone turned to degrees. */
    private void turnTo(int degrees) throws Exception {
        // Reaches Main's private listener and calls it directly instead of sending sensor events,
        // then idles so whatever the listener posts runs before the caller asserts.
        Field listener = Main.class.getDeclaredField("orientationListener");
        listener.setAccessible(true);
        ((android.view.OrientationEventListener) listener.get(main)).onOrientationChanged(degrees);
        idle();
    }

    @Test
    public void theSticksShutterTakesAPhotoAndRecordsAVideo() {
        // 804 in photo mode: the self-timer (1 s by default) counts down, then the photo is saved.
        stick.notifyApp(BleCommands.packet804.clone());
        GimbalScreens.idleUntil(() -> count(StoragePaths.getPictureDir()) == 1);

        // 805 switches to video mode and starts recording.
        stick.notifyApp(BleCommands.packet805.clone());
        GimbalScreens.idleUntil(() -> main.cameraView.recording);
        // captureMode 2 is video and 1 is photo, as the swipe test also asserts.
        assertEquals(2, main.captureMode);
        assertEquals(View.VISIBLE, main.timerLayout.getVisibility());
        // The switch key is refused while recording.
        stick.notifyApp(statusPacket(1));
        idle();
        assertEquals(1, main.cameraView.getCameraId());

        // 804 while recording stops it, once the first 2 s are over; the video is kept.
        final long started = main.recordStartTime;
        stick.notifyApp(BleCommands.packet804.clone());
        idle();
        assertTrue("stop requests in the first 2 s are ignored", main.cameraView.recording);
        // 2100 ms leaves 100 ms past the 2 s gate before the second 804 is sent.
        GimbalScreens.idleUntil(() -> System.currentTimeMillis() - started > 2100);
        stick.notifyApp(BleCommands.packet804.clone());
        GimbalScreens.idleUntil(() -> !main.cameraView.recording);
        // The kept video is counted in getPhotoDir(), not in the picture directory the photo went
        // to.
        GimbalScreens.idleUntil(() -> count(StoragePaths.getPhotoDir()) == 1);
        assertEquals(View.GONE, main.timerLayout.getVisibility());
    }

    @Test
    public void theSticksZoomKeysZoomAndItsSwitchKeyTurnsToTheBackCamera() {
        // 806 and 808 are the zoom keys' clicks (analytics: remote zoom in / out).
        assertTrue(main.cameraView.zoomSupported);
        stick.notifyApp(BleCommands.packet806.clone());
        GimbalScreens.idleUntil(() -> main.cameraView.getCurrentZoom() > 0);
        final int zoomedIn = main.cameraView.getCurrentZoom();
        stick.notifyApp(BleCommands.packet806.clone());
        GimbalScreens.idleUntil(() -> main.cameraView.getCurrentZoom() > zoomedIn);
        stick.notifyApp(BleCommands.packet808.clone());
        GimbalScreens.idleUntil(() -> main.cameraView.getCurrentZoom() == zoomedIn);
        assertEquals(zoomedIn, main.cameraView.camera.getParameters().getZoom());

        // The stick screen opens on the front camera, without flash; 813 (status byte 01) switches
        // to the back camera.
        assertEquals(1, main.cameraView.getCameraId());
        assertFalse(main.flashButton.isEnabled());
        stick.notifyApp(statusPacket(1));
        GimbalScreens.idleUntil(() -> main.cameraView.getCameraId() == 0);
        assertTrue("the back camera has a flash", main.flashButton.isEnabled());
    }

    @Test
    public void aFaceOptionOnScreenStartsTrackingAndTheStickIsSteeredTowardTheFace() throws Exception {
        main.faceModeButton.performClick();
        assertEquals(View.VISIBLE, main.facePanel.getVisibility());
        main.findViewById(GwIds.face_option_top).performClick();
        idle();
        // A stick tracks faces only with the phone held upright (UI angle 0 or 180): the choice
        // waits, with a tip, until the phone is turned.
        assertFalse(main.isTracking());
        assertNotNull(main.orientationDialog);
        turnTo(270);
        GimbalScreens.idleUntil(main::isTracking);

        // mFaceListener is the framework's private field behind Camera.setFaceDetectionListener;
        // calling it directly plays the driver's part.
        Field listener = Camera.class.getDeclaredField("mFaceListener");
        listener.setAccessible(true);
        // The bitmap is as large as faceView, so faceView must already be laid out; createBitmap
        // rejects a zero width or height.
        Canvas screen = new Canvas(Bitmap.createBitmap(main.faceView.getWidth(), main.faceView.getHeight(),
                Bitmap.Config.ARGB_8888));
        // A face above and aside of the frame's centre, as the camera reports it (-1000..1000).
        Camera.Face face = new Camera.Face();
        // Centre (-300, -650) in camera coordinates whose middle is (0, 0): to the left of it and
        // above it.
        face.rect = new Rect(-400, -750, -200, -550);
        face.score = 100;
        // Five detections about 70 ms apart in real time, each drawn and followed by an idle so
        // the steering it posts runs.
        for (int i = 0; i < 5; i++) {
            ((Camera.FaceDetectionListener) listener.get(main.cameraView.camera))
                    .onFaceDetection(new Camera.Face[] {face}, main.cameraView.camera);
            main.faceView.draw(screen);
            Thread.sleep(70);
            idle();
        }
        boolean moved = false;
        for (int func : stick.receivedFuncs()) {
            // Any written func byte between KEY_LEFT and KEY_DOWN inclusive counts as a steering
            // command.
            moved |= func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN;
        }
        assertTrue(stick.receivedFuncs().toString(), moved);
    }

    @Test
    public void theSettingsPopupShowsOnlyTheSticksShortMenu() throws Exception {
        // The private ini of the live ConfigManager is loaded directly; the @After hook discards
        // it again.
        Field ini = ConfigManager.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ((IniConfig) ini.get(ConfigManager.getInstance())).load(new ByteArrayInputStream(
                "[Gw]\nisSettingPop=true\n".getBytes()));

        // The popup's rows are read from settings_items; collectTexts walks each row's nested
        // views.
        Main.showCameraSettings(main);
        idle();
        LinearLayout items = (LinearLayout) main.findViewById(R.id.settings_items);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            collectTexts(items.getChildAt(i), texts);
        }
        assertTrue(texts.toString(), texts.toString().contains(context.getString(R.string.gw_face_mode)));
        assertTrue(texts.toString(), texts.toString().contains(context.getString(R.string.Mute_Sound)));
        assertTrue(texts.toString(), texts.toString().contains(context.getString(R.string.gw_facetracking_custom_setting)));
        assertFalse(texts.toString(), texts.toString().contains(context.getString(R.string.Photo_Quality)));
        assertFalse(texts.toString(), texts.toString().contains(context.getString(R.string.Video_Quality)));
    }

    @Test
    public void withoutThePopupTheSettingScreenChoosesTheSoftwareFaceMode() {
        Main.showCameraSettings(main);
        // getNextStartedActivity consumes the recorded intent; without the popup flag a Setting
        // activity is started.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), open.getComponent().getClassName());
        // Building Setting from the recorded intent gives it whatever extras showCameraSettings
        // put there.
        Setting setting = Robolectric.buildActivity(Setting.class, open).setup().get();
        assertEquals(context.getString(R.string.gw_face_mode_hardware),
                ((TextView) setting.findViewById(R.id.faceModeValue)).getText().toString());
        // the video face-tracking switch stores that choice, and leaves the shutter sound alone
        boolean tracking = PrefsStore.getChoiceVideoFaceTracking(setting);
        boolean sound = PrefsStore.getShutterSound(setting);
        setting.findViewById(R.id.faceTrackingSwitch).performClick();
        assertEquals(!tracking, PrefsStore.getChoiceVideoFaceTracking(setting));
        assertEquals(sound, PrefsStore.getShutterSound(setting));
        setting.findViewById(R.id.faceModeLayout).performClick();
        SettingDetail detail = Robolectric.buildActivity(SettingDetail.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.settingOptionList);
        assertEquals(2, list.getCount());
        // getView builds row 1 so the click has a view; position and id 1 choose the second of the
        // two options.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(com.torrodor.camera.CameraView.isStickFaceTracking(detail));
    }

    @Test
    public void anUpwardSwipeOnThePreviewTurnsToVideoAndADownwardOneBackToPhoto() {
        assertEquals(1, main.captureMode);
        swipe(300, 100);
        assertEquals(2, main.captureMode);
        swipe(100, 300);
        assertEquals(1, main.captureMode);
    }

    /** A quick vertical fling on the preview from y {@code from} to y {@code to}. */
    private void swipe(int from, int to) {
        // All four events share t as their down time and are spaced 10 ms apart, quickly enough to
        // count as a fling.
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 300,
                    from + (to - from) * i / 3f, 0);
            main.cameraView.dispatchTouchEvent(event);
            // recycle() returns the event to the pool once the view has handled it.
            event.recycle();
        }
        idle();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Buttons extend TextView, so their labels are collected too; each text is followed by
        // '|'. Groups are walked depth first, and other views add nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
