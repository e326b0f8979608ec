package com.torrodor.integration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.util.StoragePaths;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.camera.CameraParams;
import com.torrodor.ble.BleCommands;
import com.torrodor.device.Connect;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.lib.PrefsStore;
import com.torrodor.standin.CameraHardwareStandIn;
import com.torrodor.standin.GimbalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The gimbal camera screen (integration.Main) as the connect flow opens it: Connect finds the
 * gimbal stand-in (a FieBot dock and its remote), connects both and starts Main with the camera
 * stand-in behind CameraView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class, qualifiers = "w640dp-h360dp-land")
public class MainScreenTest {
    private static final String DOCK_ADDRESS = "00:11:22:33:44:51";
    private static final String REMOTE_ADDRESS = "00:11:22:33:44:52";

    private Context context;
    private GimbalStandIn dock;
    private GimbalStandIn remote;
    private Main main;

    @Before
    public void setUp() throws Exception {
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        int[][] sizes = {{0, 176, 144}, {4, 720, 480}, {5, 1280, 720}, {6, 1920, 1080}};
        for (int cam = 0; cam < 2; cam++) {
            for (int[] q : sizes) {
                ShadowCamcorderProfile.addProfile(cam, q[0], ShadowCamcorderProfile.createProfile(
                        30, 2, 2, 2000000, 30, q[1], q[2], 3, 96000, 2, 48000, q[0]));
            }
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        // Main turns its controls by the accelerometer's orientation and closes without one.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        dock = GimbalStandIn.dock(context, "FieBot-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        remote = GimbalStandIn.remote(context, "FieBot-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
        dock.startAdvertising();
        remote.startAdvertising();
        ProductPrefs.setChoiceProduct(context, "Fiebot");
        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();
        idleUntil(connect::isFinishing);
        Intent open = shadowOf(connect).getNextStartedActivity();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        main = Robolectric.buildActivity(Main.class, open).setup().get();
        // Robolectric creates no surfaces: the preview's surface comes up as the system's would.
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        // Frames wait on the paused choreographer's clock: let one pass so the screen is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static File[] photos() {
        File[] files = new File(StoragePaths.getPhotoDir()).listFiles((dir, name) -> name.startsWith("fiebot_"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void opensWithThePreviewAndTheConnectedDockAndTakesAPhoto() {
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main.cameraView.camera).isPreviewing());
        assertTrue(main.deviceManager.isDockConnected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ico_jingyan03).getVisibility());

        main.findViewById(R.id.ico_jingyan03).performClick();
        idleUntil(() -> photos().length == 1);
        assertTrue(photos()[0].length() > 0);
    }

    @Test
    public void theThumbnailOpensTheAlbum() {
        main.findViewById(R.id.recent_photo).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
    }

    @Test
    public void recordsAVideoFromTheVideoMenu() {
        main.findViewById(R.id.ico_jingyan01).performClick();
        main.findViewById(R.id.gw_video_normal).performClick();
        idleUntil(() -> main.cameraView.recording);
        assertEquals(View.VISIBLE, main.recordLayout.getVisibility());
        assertArrayEquals(BleCommands.DOCK_MODE_VIDEO, dock.received().get(dock.received().size() - 1));

        // Stop requests in the first 2 s are ignored.
        final long started = main.recordStartTime;
        idleUntil(() -> System.currentTimeMillis() - started > 2100);
        main.findViewById(R.id.record_stop).performClick();
        idleUntil(() -> !main.cameraView.recording);
        idleUntil(() -> new File(StoragePaths.getVideoDir()).listFiles((dir, name) -> name.startsWith("fiebot_")).length == 1);
        assertEquals(View.GONE, main.recordLayout.getVisibility());
    }

    /** The face as the camera reports it (-1000..1000 across the view) for a spot on screen. */
    private Camera.Face faceAt(float screenX, float screenY) {
        int w = main.faceView.getWidth();
        int h = main.faceView.getHeight();
        boolean front = main.cameraView.getCameraId() == 1;
        int cx = Math.round((front ? -1 : 1) * (screenX - w / 2f) * 2000f / w);
        int cy = Math.round((screenY - h / 2f) * 2000f / h);
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(cx - 50, cy - 50, cx + 50, cy + 50);
        face.score = 100;
        return face;
    }

    @Test
    public void faceTrackingFromTheMenuSteersTheDockTowardTheFace() throws Exception {
        main.findViewById(R.id.ico_jingyan02).performClick();
        main.findViewById(R.id.image_red).performClick();
        assertTrue(main.isFaceTracking());
        assertEquals(501, main.faceTrackingMode);
        assertTrue(main.findViewById(R.id.image_red).isSelected());

        // The camera's face listener, as CameraView set it, hears of a face far left of the
        // frame's centre; the screen draws the overlay (Robolectric draws no frames itself).
        Field listener = Camera.class.getDeclaredField("mFaceListener");
        listener.setAccessible(true);
        Canvas screen = new Canvas(Bitmap.createBitmap(main.faceView.getWidth(), main.faceView.getHeight(),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            Camera.Face face = faceAt(main.faceView.getWidth() / 2f - 150, main.faceView.getHeight() / 2f - 10);
            ((Camera.FaceDetectionListener) listener.get(main.cameraView.camera))
                    .onFaceDetection(new Camera.Face[] {face}, main.cameraView.camera);
            main.faceView.draw(screen);
            Thread.sleep(70);
            idle();
        }
        boolean moved = false;
        for (int func : dock.receivedFuncs()) {
            moved |= func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN;
        }
        assertTrue(dock.receivedFuncs().toString(), moved);
    }

    @Test
    public void theSettingsButtonOpensSettingAndAChosenExposureReachesTheCamera() {
        main.findViewById(R.id.image_taking).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getParcelableExtra(CameraParams.class.getCanonicalName()));
        Setting setting = Robolectric.buildActivity(Setting.class, open).setup().get();
        setting.findViewById(R.id.exposureLayout).performClick();
        SettingDetail detail = Robolectric.buildActivity(SettingDetail.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.settingOptionList);
        // EV +1 is the fourth row.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(1, PrefsStore.getExposureValue(detail));

        // The camera opens again with the stored exposure (1/3 EV steps: index 3).
        main.cameraView.releaseCamera();
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        idle();
        assertEquals(3, main.cameraView.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void theRemotesButtonsTakeAPhotoAndZoom() {
        // Button 76 (REMOTE_BUTTON_PRESSED_ON1) takes a photo, 70 (REMOTE_POWER_UP) zooms in.
        remote.notifyApp(BleCommands.REMOTE_BUTTON_PRESSED_ON1.clone());
        idleUntil(() -> photos().length == 1);
        remote.notifyApp(BleCommands.REMOTE_POWER_UP.clone());
        idleUntil(() -> main.cameraView.getCurrentZoom() == 1);
    }
}
