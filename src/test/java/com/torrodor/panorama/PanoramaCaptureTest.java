/*
 * Runs the gimbal panorama against a real BLE dock session and a scene-backed camera. setUp works
 * in this order: it clears the BleSessionHolder singleton, powers the gimbal on, registers a back
 * camera, camcorder profiles and storage, opens CameraView, then scans for and connects the dock.
 * PanoramaScene.dock and degreePixels tie what the camera sees to the dock's pan. StitchCallback
 * events go into a synchronized list that the tests poll while the main looper advances. The first
 * test runs a whole capture, and the second calls Stitcher.stitch2 directly on files encoded from
 * a blank scene.
 */
package com.torrodor.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.ble.ScanListener;
import com.torrodor.camera.CameraView;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The gimbal panorama of the camera screen: PanoramaCapture steps the gimbal stand-in (a Genie
 * dock) and takes a snapshot at each step through CameraView; the camera sees the part of one wide
 * drawn picture the dock points at; the shots are stitched on OpenCV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PanoramaScene.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaCaptureTest {
    /**
     * Matched against DeviceInfo.getLabel() in connectDock and given to the dock as its address.
     */
    private static final String DOCK_ADDRESS = "00:11:22:33:44:11";

    private Activity activity;
    private CameraView view;
    private BleDockManager manager;
    private GimbalStandIn dock;
    /**
     * Synchronized because the stitching thread appends while the test thread reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because onStitchDone sets the bitmap on a thread other than the one asserting on
     * it.
     */
    private volatile Bitmap stitched;
    /**
     * Set in startThreeStepPanorama and read by the dock listener; it is null until a capture
     * starts, so status events arriving earlier are ignored.
     */
    private volatile PanoramaCapture capture;

    private final StitchCallback callback = new StitchCallback() {
        @Override
        public void onStitchStart() {
            events.add("start");
        }

        @Override
        public void onStitchDone(Bitmap bitmap) {
            stitched = bitmap;
            events.add("done");
        }

        @Override
        public void onStitchFinished(boolean stitchOk) {
            events.add("finished " + stitchOk);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the static instance so each test starts without a session left over from an
        // earlier test.
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Each row is a camcorder quality id with its video width and height: 0, 4, 5 and 6 are
        // QUALITY_LOW, 480P, 720P and 1080P.
        for (int[] q : new int[][] {{0, 176, 144}, {4, 720, 480}, {5, 1280, 720}, {6, 1920, 1080}}) {
            ShadowCamcorderProfile.addProfile(0, q[0], ShadowCamcorderProfile.createProfile(
                    30, 2, 2, 2000000, 30, q[1], q[2], 3, 96000, 2, 48000, q[0]));
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInit.initialize();
        view = new CameraView(activity);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        view.defaultBackCamera = true;
        view.surfaceCreated(view.getHolder());
        idle();

        manager = new BleDockManager(activity);
        // What integration.Main's dock listener does with the dock's "step done".
        manager.setDockStatusListener((type, data) -> {
            // Only status type 210, while a capture exists, advances it. Every other status type
            // is dropped.
            if (type == 210 && capture != null) {
                capture.scheduleNext();
            }
        });
        dock = GimbalStandIn.dock(activity, "Genie-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        connectDock();
        // At 60 scene pixels per degree, each 4-degree step shifts the camera's view by 240 pixels
        // of the scene.
        PanoramaScene.dock = dock;
        PanoramaScene.degreePixels = 60;
    }

    @After
    public void tearDown() {
        manager.stopScan();
    }

    /**
     * A 180 panorama cut to three shots: shot, step, shot, step, shot, then the dock's last step
     * while the shots are stitched. Main's dock listener hands each "step done" on to the capture.
     */
    private PanoramaCapture startThreeStepPanorama() {
        // Stored in the field before startCapture, so the dock listener can forward "step done"
        // events from the first step on.
        capture = new PanoramaCapture(activity, view, manager);
        capture.setSweepMode(20);
        capture.shotCount = 3;
        capture.startCapture(callback);
        return capture;
    }

    @Test
    public void aThreeStepPanoramaTurnsTheDockTakesThreeShotsAndStitchesThemWide() {
        // 2400 pixels is 40 degrees at 60 per degree. Seed 7 draws the same shapes on every run,
        // so the stitch result is repeatable.
        PanoramaScene.drawShapes(2400, 7);
        PanoramaCapture capture = startThreeStepPanorama();

        // Waits for any ending event, so a failed stitch shows up as a wrong event list rather
        // than a timeout.
        idleUntil(() -> events.contains("done") || events.contains("finished true")
                || events.contains("finished false"), 60000);
        // The run ends once the dock has had its last step and the stitching thread is through.
        idleUntil(() -> dock.receivedFuncs().contains(BleCommands.CAPTURE_END & 0xFF) && !capture.isRunning(), 10000);

        assertEquals("[start, done]", events.toString());
        // Three 4-degree steps of the Genie dock: two between the shots, one after the last.
        assertEquals(3, Collections.frequency(dock.receivedFuncs(), (int) BleCommands.PAN_STEP));
        // Three steps of 4 degrees give a pan of 12.
        assertEquals(12, dock.getPan());
        assertEquals(3, capture.capturedFiles.size());
        BitmapFactory.Options shot = new BitmapFactory.Options();
        shot.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(capture.capturedFiles.get(0).getPath(), shot);
        assertEquals(640, shot.outWidth);
        System.out.println("three-step panorama: " + stitched.getWidth() + "x" + stitched.getHeight()
                + " from shots of " + shot.outWidth + "x" + shot.outHeight);
        // A result more than 200 pixels wider than one shot shows the shots were joined side by
        // side.
        assertTrue(stitched.getWidth() > shot.outWidth + 200);
        assertTrue(stitched.getHeight() <= shot.outHeight);
    }

    /**
     * Shots with nothing to match give no bitmap. Up to twelve are stitched at once and the
     * failure is final (stitchOk true); more go in overlapping batches, and a failure there reports
     * stitchOk false, on which the camera screen offers to stitch again.
     */
    @Test
    public void aFailedStitchGivesNoBitmapAndOnlyABatchedOneAsksForARetry() {
        // A uniform grey scene gives the stitcher no features to match.
        PanoramaScene.drawBlank(2400);
        File dir = new File(activity.getExternalCacheDir(), "shots");
        dir.mkdirs();
        List<File> shots = new ArrayList<>();
        // Thirteen shots is one more than the twelve stitched at once, so the full list takes the
        // batched path. Every file is the same 320x240 view, because the dock does not move.
        for (int i = 0; i < 13; i++) {
            File file = new File(dir, "im" + i + ".jpg");
            Imgcodecs.imwrite(file.getPath(), PanoramaScene.view(320, 240));
            shots.add(file);
        }
        Stitcher stitcher = new Stitcher(activity, 320, 240);
        stitcher.setCallback(callback);

        // Three calls are traced by the assert below. Three files give start then finished true.
        // Thirteen files give start then finished false. The empty list gives no event at all.
        stitcher.stitch2(shots.subList(0, 3), false);
        stitcher.stitch2(shots, false);
        stitcher.stitch2(new ArrayList<File>(), false);

        assertEquals("[start, finished true, start, finished false]", events.toString());
        // onStitchDone was never called by any of the three calls.
        assertNull(stitched);
    }

    private void connectDock() {
        // A one-element array lets the anonymous listener hand the found device back out.
        final DeviceInfo[] found = new DeviceInfo[1];
        manager.startScan(new ScanListener() {
            @Override
            public void onDevicesFound(List<DeviceInfo> dockDevices, List<DeviceInfo> remoteDevices) {
                // Loops over a copy, so the manager can change its list while the loop runs.
                for (DeviceInfo info : new ArrayList<>(dockDevices)) {
                    if (info != null && DOCK_ADDRESS.equals(info.getLabel())) {
                        found[0] = info;
                    }
                }
            }

            @Override
            public void onScanStateChanged(boolean scanning) {
            }
        });
        // Advertises only after the scan has started, so the scan sees it.
        dock.advertise();
        idleUntil(() -> found[0] != null, 10000);
        // The scan is stopped before connecting. idleUntil then waits until the manager reports
        // the connection ready.
        manager.stopScan();
        manager.connectDock(found[0], null);
        idleUntil(manager::isReady, 10000);
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms ahead, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Bounded by the wall clock because the stitching runs on a real thread. Each round
        // advances the looper 50 ms and sleeps 5 ms, and fails once `millis` has passed.
        while (System.currentTimeMillis() < end) {
            idle();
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
}
