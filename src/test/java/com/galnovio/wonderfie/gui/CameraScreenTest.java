/*
 * Drives CameraActivity under Robolectric's camera shadow plus the extra shadow named in @Config,
 * with native graphics so saved JPEG files can be decoded for real. open builds the screen with a
 * "UseFor" extra and feeds the preview surface to CameraView by hand. shoot presses the shutter
 * and advances the main looper clock through the countdown, then returns the next screen started.
 * With cameras registered, "Edit" leads to EditActivity and "ChangeBackground" to GrabCutActivity,
 * each given a "filepath". Without cameras, the shutter shows an error toast and starts nothing.
 */
package com.galnovio.wonderfie.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galnovio.graphlibray.view.CameraView;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.ViewIds;
import com.torrodor.standin.CameraHardwareStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The camera screen on Robolectric's camera with the camera-hardware stand-in, which hands
 * takePicture a real JPEG of the picture size the screen chose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    /**
     * Registers a back camera at id 0 and a front camera at id 1 with ShadowCamera. The no-camera
     * test skips this and so sees no camera at all.
     */
    private static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    private static CameraActivity open(String useFor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        intent.putExtra("UseFor", useFor);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        CameraView view = (CameraView) activity.findViewById(ViewIds.cameraView);
        // The CameraView's first child is taken to be its SurfaceView.
        SurfaceView preview = (SurfaceView) view.getChildAt(0);
        // surfaceCreated is invoked directly with that surface's holder, and the idle that follows
        // runs whatever the screen posted in response before the test continues.
        view.surfaceCreated(preview.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shutter, the 3-second countdown, then the shot; returns the screen the shot goes on to. */
    private static Intent shoot(CameraActivity activity) {
        activity.findViewById(ViewIds.cameraShutter).performClick();
        TextView countdown = (TextView) activity.findViewById(ViewIds.cameraCountdownText);
        // The first idle only runs the click's immediate work, which shows "3".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", countdown.getText().toString());
        // 1100 ms is just past the first one-second step, so the text reads "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("2", countdown.getText().toString());
        // A further 3000 ms brings the total to 4100 ms, past the full three-second count, so the
        // shot is taken and the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCameraTakesAPictureAndOpensTheEditorWithIt() {
        addCameras();
        CameraActivity activity = open("Edit");
        Intent next = shoot(activity);
        assertEquals("com.galnovio.wonderfie.gui.EditActivity", next.getComponent().getClassName());
        String path = next.getStringExtra("filepath");
        assertNotNull(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, which gives the MIME type and size without
        // loading pixels.
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The picture size nearest the wanted 4:3 one, as the stand-in's JPEG carries it.
        assertEquals(options.outWidth * 3, options.outHeight * 4);
        // The original is kept in the photo folder too (no late beauty set).
        String[] originals = new File(StoragePaths.getPhotoDir()).list((d, n) -> n.endsWith("_0.jpg"));
        // The filter keeps only names ending in "_0.jpg", and exactly one such file must exist.
        assertEquals(1, originals.length);
    }

    @Test
    public void forAChangeOfBackgroundTheShotGoesToTheCutOutEditor() {
        addCameras();
        Intent next = shoot(open("ChangeBackground"));
        // The "ChangeBackground" use sends the shot to GrabCutActivity, and the path it receives
        // must be an existing file.
        assertEquals(GrabCutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("filepath")).isFile());
    }

    @Test
    public void withoutACameraTheShutterReportsTheErrorAndStaysUsable() {
        // addCameras is not called here, so ShadowCamera has no camera info.
        CameraActivity activity = open("Edit");
        View shutter = activity.findViewById(ViewIds.cameraShutter);
        shutter.performClick();
        // Four seconds covers the whole countdown, so any attempt to shoot has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(activity.getString(com.galnovio.wonderfiegraph.R.string.wf_graph_camera_error),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shutter.isClickable());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
