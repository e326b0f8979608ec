package com.torrodor.integration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.util.StoragePaths;
import com.torrodor.ble.BleCommands;
import com.torrodor.device.GimbalScreens;
import com.torrodor.panorama.PanoramaScene;
import com.torrodor.standin.GimbalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/**
 * The panorama of the gimbal camera screen (integration.Main), opened by the connect flow for a
 * Genie dock and its remote: the function menu's pan panorama steps the dock stand-in, Main's dock
 * listener hands each "step done" (event 210) to the capture, and the stitched picture is saved.
 * The camera sees the part of one wide drawn picture the dock points at (PanoramaScene).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PanoramaScene.class, qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPanoramaTest {
    private static final String DOCK_ADDRESS = "00:11:22:33:44:61";
    private static final String REMOTE_ADDRESS = "00:11:22:33:44:62";

    private Context context;
    private GimbalStandIn dock;
    private Main main;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        GimbalScreens.preparePhone(context);

        dock = GimbalStandIn.dock(context, "Genie-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        GimbalStandIn remote = GimbalStandIn.remote(context, "Genie-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
        dock.startAdvertising();
        remote.startAdvertising();
        main = GimbalScreens.open(context, "Genie_Ading", Main.class);
        // Robolectric creates no surfaces: the preview's surface comes up as the system's would.
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        // Frames wait on the paused choreographer's clock: let one pass so the screen is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePanPanoramaStepsTheDockAndSavesTheStitchedPicture() {
        PanoramaScene.dock = dock;
        PanoramaScene.degreePixels = 60;
        PanoramaScene.drawShapes(2400, 7);
        main.findViewById(R.id.mode_switch).performClick();
        main.findViewById(R.id.image_ptz).performClick();
        assertTrue(main.panorama.isRunning());
        assertEquals(10, main.panorama.getSweepMode());
        // Cut to three shots before the capture starts (it waits 2 s for a Genie dock).
        main.panorama.shotCount = 3;

        // Shot, step, shot, step, shot; then the shots are stitched and the picture saved.
        GimbalScreens.idleUntil(() -> new File(StoragePaths.getPhotoDir()).list() != null
                && new File(StoragePaths.getPhotoDir()).list().length > 0 && !main.panorama.isRunning()
                && Collections.frequency(dock.receivedFuncs(), (int) BleCommands.PAN_STEP) == 2);
        assertTrue(new File(StoragePaths.getPhotoDir()).listFiles()[0].length() > 0);
    }
}
