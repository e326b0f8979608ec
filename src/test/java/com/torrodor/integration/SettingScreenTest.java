/*
 * Builds a bare host activity holding a CameraView and opens its back camera, then drives the
 * settings flow. The intent factory turns the view's live camera parameters into an intent for
 * Setting, a row tap there starts SettingDetail, and the test then picks an option from that
 * screen's list. setUp registers two cameras and the storage figures before the view exists, and
 * openCamera drains the main looper so the camera is open before any test reads its parameters.
 */
package com.torrodor.integration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovio.gw.R;
import com.iflytek.facedemo.util.FaceUtil;
import com.torrodor.app.SettingIntentFactory;
import com.torrodor.camera.CameraView;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.standin.CameraHardwareStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of the gimbal camera's Setting screen, opened with the intent SettingIntentFactory
 * builds from a live CameraView's parameters (Main's settings button is the job's test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class)
public class SettingScreenTest {
    Activity host;
    CameraView cameraView;

    @Before
    public void setUp() {
        CameraHardwareStandIn.addTwoCameras();
        // Registers the external storage as 1,000,000 blocks with 800,000 free and 800,000
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppInit.initialize();
        cameraView = new CameraView(host);
        RelativeLayout root = new RelativeLayout(host);
        root.addView(cameraView);
        host.setContentView(root);
        openCamera();
    }

    private void openCamera() {
        cameraView.defaultBackCamera = true;
        // Calls the surface callback by hand, playing the platform's part, and the idle that
        // follows runs whatever that posted to the main looper.
        cameraView.surfaceCreated(cameraView.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Setting, taps the row, and opens the SettingDetail the tap started. */
    private SettingDetail openDetail(int rowId, int type) {
        Intent intent = SettingIntentFactory.createSettingIntent(host, cameraView.buildCameraParams());
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
        Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        setting.findViewById(rowId).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // SettingDetail itself from that intent.
        Intent detail = shadowOf(setting).getNextStartedActivity();
        assertEquals(SettingDetail.class.getName(), detail.getComponent().getClassName());
        // The -1 default makes a missing "Type" extra fail here rather than match.
        assertEquals(type, detail.getIntExtra("Type", -1));
        return Robolectric.buildActivity(SettingDetail.class, detail).setup().get();
    }

    @Test
    public void softwareFaceModeIsRefusedWithoutSoftwareDetection() {
        // FaceUtil.isEnable is static and outlives this test, so the finally block puts it back
        // for every later test in the same run.
        FaceUtil.isEnable = false;
        try {
            SettingDetail detail = openDetail(R.id.faceModeLayout, 7);
            ListView list = (ListView) detail.findViewById(R.id.settingOptionList);
            // Clicks the second option, at position 1 with id 1, passing the view the adapter
            // builds for that position.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            assertEquals(detail.getString(R.string.FR_notSupport_sw), ShadowToast.getTextOfLatestToast());
            assertFalse(CameraView.isSwFaceTracking(detail));
        } finally {
            FaceUtil.isEnable = true;
        }
    }
}
