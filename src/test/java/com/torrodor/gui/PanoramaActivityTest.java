package com.torrodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.mediastore.MediaStoreProvider;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.IniConfig;
import com.torrodor.ble.BleCommands;
import com.torrodor.camera.CameraView;
import com.torrodor.device.GimbalScreens;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.integration.Main;
import com.torrodor.panorama.PanoramaScene;
import com.torrodor.standin.GimbalStandIn;
import com.torrodor.standin.YuvImageStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The panorama screen integration.Main opens when [Gw] isNewPanorama is "true": the connect flow
 * opens Main for the dock list's Gimbal (a Gimbal-Dock, 10-degree steps, and its remote), Main's
 * panorama mode starts this screen, and it is built from the intent Main sent. It turns the dock
 * stand-in through the steps of its mode, one step per "step done" from the dock, while the
 * camera's preview frames (cut from one wide drawn picture where the dock points) go to the mosaic
 * stand-in, which stitches them on OpenCV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanoramaScene.class, YuvImageStandIn.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaActivityTest {
    private static final String DOCK_ADDRESS = "00:11:22:33:44:21";
    private static final String REMOTE_ADDRESS = "00:11:22:33:44:22";

    private Main main;
    private GimbalStandIn dock;
    private ActivityController<PanoramaActivity> controller;
    private PanoramaActivity panorama;
    private int fedPan = -1;

    @Before
    public void setUp() throws Exception {
        // The settings are read afresh, with the new panorama screen on.
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        Field ini = ConfigManager.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ((IniConfig) ini.get(ConfigManager.getInstance())).load(new ByteArrayInputStream("[Gw]\nisNewPanorama=true\n".getBytes()));
        Context context = RuntimeEnvironment.getApplication();
        GimbalScreens.preparePhone(context);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        dock = GimbalStandIn.dock(context, "Gimbal-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        GimbalStandIn remote = GimbalStandIn.remote(context, "Gimbal-Remote", REMOTE_ADDRESS, 0xFD, 0xB1);
        dock.startAdvertising();
        remote.startAdvertising();
        main = GimbalScreens.open(context, "Gimbal", Main.class);
        // Robolectric creates no surfaces: the preview's surface comes up as the system's would.
        CameraView preview = main.findViewById(R.id.camera_preview);
        preview.surfaceCreated(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PanoramaScene.dock = dock;
        PanoramaScene.degreePixels = 24;
    }

    /** Main's panorama mode, 180 degrees: Main hands over to this screen, built from Main's intent. */
    private void open() {
        main.findViewById(R.id.mode_switch).performClick();
        main.findViewById(R.id.image_ptz).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
        panorama = controller.get();
    }

    /**
     * Runs the screen: the main looper and its clock go on, and the camera delivers a preview
     * frame (the SurfaceTexture hears of it) whenever the dock points somewhere new.
     */
    private void runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            int pan = dock.getPan();
            if (pan != fedPan && panorama.surfaceTexture != null && PanoramaScene.previewCamera != null) {
                fedPan = pan;
                shadowOf(PanoramaScene.previewCamera).invokePreviewCallback(PanoramaScene.previewFrame(640, 480));
                panorama.onFrameAvailable(panorama.surfaceTexture);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private List<File> panoramas() {
        List<File> found = new ArrayList<>();
        File[] files = new File(AppInit.captureDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("fiebot_\\d+_pano\\.jpg")) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    private int mediaRows() {
        Cursor cursor = panorama.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    @Test
    public void opensTurnsTheDockAndSavesTheStitchedPanorama() throws Exception {
        PanoramaScene.drawShapes(2400, 5);
        open();
        assertTrue(dock.receivedFuncs().contains((int) BleCommands.ENTER_PANORAMA));

        runUntil(() -> mediaRows() == 1 && panorama.isFinishing(), 90000);
        runUntil(() -> !panorama.processing, 10000);

        // Mode 10 on a 60-degree camera: four 10-degree steps while recording, two to finish.
        assertEquals(6, Collections.frequency(dock.receivedFuncs(), (int) BleCommands.PAN_STEP));
        assertEquals(60, dock.getPan());
        assertTrue(dock.receivedFuncs().contains((int) BleCommands.RESTART_PANORAMA));
        assertTrue(dock.receivedFuncs().contains(BleCommands.STOP_COMMAND[2] & 0xFF));
        List<File> saved = panoramas();
        assertEquals(1, saved.size());
        assertEquals("fiebot_" + panorama.startTime + "_pano.jpg", saved.get(0).getName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.get(0).getPath(), bounds);
        System.out.println("panorama screen: " + bounds.outWidth + "x" + bounds.outHeight + " from 640x480 frames");
        assertTrue(bounds.outWidth > 640 + 200);
        // The back camera is mounted at 90 degrees: the picture says so in its EXIF.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(saved.get(0).getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void aFailedStitchOffersARetryThatRestartsThePanorama() {
        PanoramaScene.drawBlank(2400);
        open();

        runUntil(() -> panorama.resultDialog != null, 90000);
        PopupWindow popup = shadowOf(panorama.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView message = popup.getContentView().findViewById(R.id.alert_message);
        assertEquals(panorama.getString(R.string.Stitch_fail_retry), message.getText().toString());
        assertEquals(1, Collections.frequency(dock.receivedFuncs(), (int) BleCommands.RESTART_PANORAMA));

        popup.getContentView().findViewById(R.id.alert_positive).performClick();

        assertNull(panorama.resultDialog);
        assertEquals(2, Collections.frequency(dock.receivedFuncs(), (int) BleCommands.RESTART_PANORAMA));
        assertTrue(panoramas().isEmpty());
        assertFalse(panorama.finalizing);
    }

    @Test
    public void aCameraThatCannotBeOpenedSaysSoAndClosesTheScreen() {
        // The device's policy turns the camera off after Main has started.
        DevicePolicyManager policy = (DevicePolicyManager) main.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(main, Main.class);
        shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        open();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cannot open the camera.", ShadowToast.getTextOfLatestToast());
        assertTrue(panorama.isFinishing());
        // The screen goes away without a crash.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panorama.isDestroyed());
    }
}
