package com.torrodor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.ble.ScanListener;
import com.torrodor.standin.GimbalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * ResView's box tracking (landscape, back camera): a finger draws a box round a patch in the
 * 640x480 preview frames, OpenCV's KCF tracker follows it, and the view steers the gimbal
 * stand-in toward the target zone as the face views do, stopping it once the box is there or
 * lost.
 * <p>
 * The scene: the patch starts left of (and a little above) the zone; the dock keeps turning the
 * way of its last move key until dockStop, and each frame it turns right brings the patch 6
 * frame pixels right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w470dp-h320dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxTrackingTest {
    private static final String DOCK_ADDRESS = "00:11:22:33:44:31";
    private static final int W = 640;
    private static final int H = 480;

    private BleDockManager manager;
    private GimbalStandIn dock;
    private ResView view;
    private final byte[] background = new byte[W * H];
    private int seenFrames = 0;
    private int heading = 0;
    private int patchX = 90;

    @Before
    public void setUp() throws Exception {
        Field instance = BleSessionHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GimbalStandIn.powerOn(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BleDockManager(activity);
        manager.setDockDataListener((type, data) -> { });
        dock = GimbalStandIn.dock(activity, "FieBot-Dock", DOCK_ADDRESS, 0x01, 0x20);
        connectDock();

        view = new ResView(activity, null);
        view.layout(0, 0, 470, 320);
        view.start(manager, W, H);
        new Random(7).nextBytes(background);
    }

    @After
    public void tearDown() {
        view.stop();
        manager.stopScan();
    }

    /** An NV21 preview frame: noise, a checkered 40x40 patch at (x, 130), grey chroma. */
    private byte[] frame(int x) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        System.arraycopy(background, 0, nv21, 0, W * H);
        for (int row = 0; row < 40; row++) {
            for (int col = 0; col < 40; col++) {
                nv21[(130 + row) * W + x + col] = (byte) (((col / 8 + row / 8) % 2) == 0 ? 250 : 10);
            }
        }
        for (int i = W * H; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    private void touch(int action, float frameX, float frameY) {
        float scale = 470f / W;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                frameX * scale, frameY * scale, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The dock turns on while its last move key stands. */
    private void turnDock() {
        List<byte[]> frames = dock.received();
        for (; seenFrames < frames.size(); seenFrames++) {
            int func = frames.get(seenFrames)[2] & 0xFF;
            if (func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN) {
                heading = func == BleCommands.KEY_RIGHT ? 1 : func == BleCommands.KEY_LEFT ? -1 : 0;
            } else if (func == (BleCommands.dockStop[2] & 0xFF)) {
                heading = 0;
            }
        }
        patchX += 6 * heading;
    }

    /** One preview frame reaches the view; the tracker (its own thread) and the UI take their turn. */
    private void preview(int x) throws Exception {
        preview(frame(x));
    }

    private void preview(byte[] nv21) throws Exception {
        view.onFrame(nv21);
        // until the tracker thread has taken the frame, handled it and waits for the next one
        Field waiting = ResView.class.getDeclaredField("waitingFrame");
        waiting.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while ((waiting.getBoolean(view) || !trackerWaits()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean trackerWaits() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ResView".equals(thread.getName()) && thread.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    private Set<Integer> moveKeys() {
        Set<Integer> keys = new HashSet<>();
        for (int func : dock.receivedFuncs()) {
            if (func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN) {
                keys.add(func);
            }
        }
        return keys;
    }

    @Test
    public void followsTheDrawnBoxAndSteersTheDockUntilItReachesTheZoneAndStopsWhenLost() throws Exception {
        preview(patchX);
        touch(MotionEvent.ACTION_DOWN, patchX, 130);
        touch(MotionEvent.ACTION_MOVE, patchX + 20, 150);
        touch(MotionEvent.ACTION_UP, patchX + 40, 170);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 80; i++) {
            turnDock();
            preview(patchX);
            if (i > 3 && heading == 0) {
                break;
            }
        }
        turnDock();

        // The back camera's key for a box left of the zone (and above it by less than half a
        // unit), the same key FaceView sends for a face there.
        assertEquals(java.util.Collections.singleton((int) BleCommands.KEY_RIGHT), moveKeys());
        assertEquals(0, heading);
        // In the zone: its centre is frame x 319 (view 234), half a unit (26 view px) either way.
        float boxCentre = (patchX + 20) * 470f / W;
        assertTrue("box at " + boxCentre, Math.abs(boxCentre - 234) <= 26 + 6);

        assertTrue(greenPixels() > 0);

        // The patch leaves the picture: the tracker loses it, the dock is told to stop and the
        // box is dropped (no longer drawn); no more moves go out.
        int sent = dock.receivedFuncs().size();
        byte[] empty = frame(0);
        System.arraycopy(background, 0, empty, 0, W * H);
        for (int i = 0; i < 5; i++) {
            preview(empty);
        }
        List<Integer> after = dock.receivedFuncs().subList(sent, dock.receivedFuncs().size());
        assertTrue(after.contains(BleCommands.dockStop[2] & 0xFF));
        for (int func : after) {
            assertFalse(func >= BleCommands.KEY_LEFT && func <= BleCommands.KEY_DOWN);
        }
        assertEquals(0, greenPixels());
    }

    /** The tracked box as the view draws it (green). */
    private int greenPixels() {
        Bitmap bitmap = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int green = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 470; x++) {
                if (bitmap.getPixel(x, y) == Color.GREEN) {
                    green++;
                }
            }
        }
        return green;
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
