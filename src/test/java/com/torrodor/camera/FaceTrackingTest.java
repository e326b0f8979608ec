package com.torrodor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.ble.ScanListener;
import com.torrodor.capture.ShutterController;
import com.torrodor.devicecheck.AppInit;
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
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Face tracking on the camera screen (landscape, front camera): the camera's face listener hands
 * its faces to FaceView, which steers the gimbal stand-in (a FieBot dock) toward the guide frame
 * and, once the face sits in it, shows the hint, counts down and takes the picture.
 * <p>
 * Frames come every 100 ms of the looper clock (35 ms of the wall clock). The scene: the face is seen 60 px left of the frame's centre (10 px above it); the dock keeps
 * turning the way of its last move key until it is told to stop (dockStop, the status request),
 * and each degree it turns left brings the face 8 px to the right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class, qualifiers = "w470dp-h320dp-land")
public class FaceTrackingTest {
    private static final String DOCK_ADDRESS = "00:11:22:33:44:30";

    private Activity activity;
    private BleDockManager manager;
    private GimbalStandIn dock;
    private CameraView cameraView;
    private FaceView faceView;
    private TextView hint;
    private FaceTrackingController tracker;
    private final List<byte[]> pictures = new CopyOnWriteArrayList<>();
    private Canvas screen;

    /** Degrees the dock has turned left, as the scene models it. */
    private int turned = 0;
    private int seenFrames = 0;
    private int heading = 0;

    @Before
    public void setUp() throws Exception {
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
        CameraHardwareStandIn.addTwoCameras();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        AppInit.initialize();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BleDockManager(activity);
        manager.setDockDataListener((type, data) -> { });
        dock = GimbalStandIn.dock(activity, "FieBot-Dock", DOCK_ADDRESS, 0x01, 0x20);
        connectDock();

        // The camera screen's overlay, joined as the camera screen joins it.
        RelativeLayout root = new RelativeLayout(activity);
        cameraView = new CameraView(activity);
        faceView = new FaceView(activity);
        hint = new TextView(activity);
        ImageView icon = new ImageView(activity);
        root.addView(cameraView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(faceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(hint);
        root.addView(icon);
        activity.setContentView(root);
        cameraView.setCaptureListener(new CaptureListener() {
            @Override public void onCameraOpened() { }
            @Override public void onVideoSaved(String video, String thumb) { }
            @Override public void onPictureTaken(byte[] jpeg) { pictures.add(jpeg); }
            @Override public void onPreviewJpeg(byte[] jpeg) { }
        });
        faceView.setCameraView(cameraView);
        faceView.setGestureSink(manager);
        faceView.setHintView(hint);
        faceView.setFaceIconView(icon);
        faceView.setResultListener(new ShutterController(activity, null, cameraView));
        cameraView.setStateListener(faces -> faceView.onFacesDetected(faces, true));
        tracker = new FaceTrackingController(activity, manager, cameraView, faceView, null);

        cameraView.surfaceCreated(cameraView.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cameraView.getCameraId());
        screen = new Canvas(Bitmap.createBitmap(faceView.getWidth(), faceView.getHeight(), Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        manager.stopScan();
    }

    /** The face as the front camera reports it (-1000..1000, mirrored across) for a spot on screen. */
    private Camera.Face faceAt(float screenX, float screenY) {
        int w = faceView.getWidth();
        int h = faceView.getHeight();
        int cx = Math.round(-(screenX - w / 2f) * 2000f / w);
        int cy = Math.round((screenY - h / 2f) * 2000f / h);
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(cx - 50, cy - 50, cx + 50, cy + 50);
        face.score = 100;
        return face;
    }

    /**
     * The camera's face listener, as CameraView set it on the opened camera, hears of the faces;
     * then the screen draws the overlay (Robolectric draws no frames itself).
     */
    private void cameraReports(Camera.Face... faces) throws Exception {
        Field listener = Camera.class.getDeclaredField("mFaceListener");
        listener.setAccessible(true);
        ((Camera.FaceDetectionListener) listener.get(cameraView.camera)).onFaceDetection(faces, cameraView.camera);
        faceView.draw(screen);
        // the face view sends the dock at most one command in 60 ms of the wall clock
        Thread.sleep(35);
    }

    private List<Integer> moveKeys() {
        List<Integer> keys = new ArrayList<>();
        for (int func : dock.receivedFuncs()) {
            if (func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN) {
                keys.add(func);
            }
        }
        return keys;
    }

    /** The dock turns on while its last move key stands, one degree a frame. */
    private void turnDock() {
        List<byte[]> frames = dock.received();
        for (; seenFrames < frames.size(); seenFrames++) {
            int func = frames.get(seenFrames)[2] & 0xFF;
            if (func == BleCommands.KEY_LEFT || func == BleCommands.KEY_RIGHT) {
                heading = func == BleCommands.KEY_LEFT ? 1 : -1;
            } else if (func == (BleCommands.dockStop[2] & 0xFF)) {
                heading = 0;
            }
        }
        turned += heading;
    }

    /** One preview frame: the face where the dock's turn puts it. */
    private void frameWithFace() throws Exception {
        turnDock();
        float centreX = faceView.getWidth() / 2f;
        float centreY = faceView.getHeight() / 2f;
        cameraReports(faceAt(centreX - 60 + 8 * turned, centreY - 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aFaceLeftOfCentrePansTheDockLeftUntilCentredThenTheCountdownTakesThePhoto() throws Exception {
        tracker.startTracking(501, null);
        assertTrue(tracker.isTracking());

        for (int i = 0; i < 60 && pictures.isEmpty(); i++) {
            frameWithFace();
        }

        List<Integer> keys = moveKeys();
        assertFalse(keys.isEmpty());
        assertEquals(Collections.singleton((int) BleCommands.KEY_LEFT), new java.util.HashSet<>(keys));
        // Centred: the dock was told to stop before the photo.
        assertEquals(0, heading);
        assertTrue("turned " + turned, turned >= 5 && turned <= 8);
        assertEquals(1, pictures.size());
    }

    @Test
    public void aLostFaceStopsTheMovesAndTakesNoPhoto() throws Exception {
        tracker.startTracking(501, null);
        frameWithFace();
        frameWithFace();
        int sent = moveKeys().size();
        assertTrue(sent > 0);
        assertEquals(1, heading);

        // The face leaves the picture: empty frames for six seconds.
        for (int i = 0; i < 60; i++) {
            cameraReports();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        turnDock();

        assertEquals(sent, moveKeys().size());
        assertEquals(0, heading);
        assertTrue(pictures.isEmpty());
    }

    @Test
    public void noTrackingModeSteersNothing() throws Exception {
        for (int i = 0; i < 10; i++) {
            frameWithFace();
        }
        tracker.startTracking(501, null);
        tracker.switchTracking(501);
        assertFalse(tracker.isTracking());
        for (int i = 0; i < 10; i++) {
            frameWithFace();
        }
        assertTrue(moveKeys().isEmpty());
    }

    private void connectDock() {
        final DeviceInfo[] found = new DeviceInfo[1];
        manager.startScan(new ScanListener() {
            @Override
            public void onDevicesFound(List<DeviceInfo> dockDevices, List<DeviceInfo> remoteDevices) {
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
        dock.advertise();
        long end = System.currentTimeMillis() + 10000;
        while (found[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        manager.stopScan();
        manager.connectDock(found[0], null);
        while (!manager.isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(manager.isReady());
    }
}
