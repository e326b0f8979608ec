package com.torrodor.integration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.media.record.MediaProfile;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.IniConfig;
import com.galnovio.wonderfie.util.StoragePaths;
import com.torrodor.camera.CameraParams;
import com.torrodor.ble.BleCommands;
import com.torrodor.device.GimbalScreens;
import com.torrodor.lib.PrefsStore;
import com.torrodor.standin.CameraHardwareStandIn;
import com.torrodor.standin.GimbalStandIn;
import com.torrodor.standin.YuvImageStandIn;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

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
        // The settings are read afresh (a test may change them).
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        context = RuntimeEnvironment.getApplication();
        GimbalScreens.preparePhone(context);

        dock = GimbalStandIn.dock(context, "FieBot-Dock", DOCK_ADDRESS, 0xFD, 0x20);
        remote = GimbalStandIn.remote(context, "FieBot-Rmt", REMOTE_ADDRESS, 0xFD, 0xB1);
        dock.startAdvertising();
        remote.startAdvertising();
        main = GimbalScreens.open(context, "Fiebot", Main.class);
        // Robolectric creates no surfaces: the preview's surface comes up as the system's would.
        main.cameraView.surfaceCreated(main.cameraView.getHolder());
        // Frames wait on the paused choreographer's clock: let one pass so the screen is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        // the saving thread makes the file before it writes the bytes
        GimbalScreens.idleUntil(() -> photos().length == 1 && photos()[0].length() > 0);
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
        GimbalScreens.idleUntil(() -> main.cameraView.recording);
        assertEquals(View.VISIBLE, main.recordLayout.getVisibility());
        assertArrayEquals(BleCommands.DOCK_MODE_VIDEO, dock.received().get(dock.received().size() - 1));

        // Stop requests in the first 2 s are ignored.
        final long started = main.recordStartTime;
        GimbalScreens.idleUntil(() -> System.currentTimeMillis() - started > 2100);
        main.findViewById(R.id.record_stop).performClick();
        GimbalScreens.idleUntil(() -> !main.cameraView.recording);
        GimbalScreens.idleUntil(() -> new File(StoragePaths.getVideoDir()).listFiles((dir, name) -> name.startsWith("fiebot_")).length == 1);
        assertEquals(View.GONE, main.recordLayout.getVisibility());
    }

    @Test
    public void pausingTheScreenRightAfterStartingARecordingStopsIt() {
        main.findViewById(R.id.ico_jingyan01).performClick();
        main.findViewById(R.id.gw_video_normal).performClick();
        GimbalScreens.idleUntil(() -> main.cameraView.recording);

        // The user leaves the screen at once, well inside the 2 s in which the stop button is ignored.
        assertTrue(System.currentTimeMillis() - main.recordStartTime < 2000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        idle();
        assertFalse("still recording in the background", main.cameraView.recording);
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
        GimbalScreens.idleUntil(() -> photos().length == 1);
        remote.notifyApp(BleCommands.REMOTE_POWER_UP.clone());
        GimbalScreens.idleUntil(() -> main.cameraView.getCurrentZoom() == 1);
    }

    /** A preview frame (NV21) of the camera's current preview size. */
    private byte[] previewFrame() {
        Camera.Size size = main.cameraView.camera.getParameters().getPreviewSize();
        return new byte[size.width * size.height * 3 / 2];
    }

    /** The move editor's add button: the dock reports its position, the next frame is the snapshot. */
    private void addKeyPoint() {
        main.addPointFooter.performClick();
        GimbalScreens.idleUntil(() -> main.positionReplyTask == null);
        shadowOf(main.cameraView.camera).invokePreviewCallback(previewFrame());
    }

    @Test
    @Config(shadows = YuvImageStandIn.class)
    public void aMovePathOfTwoKeyPointsIsReplayedWhileRecordingATimeLapse() throws Exception {
        PrefsStore.setVideoQuality(context, 2);
        main.findViewById(R.id.ico_jingyan01).performClick();
        main.findViewById(R.id.gw_video_fast).performClick();
        assertTrue(main.movePopup.isShowing());
        // Key points where the dock is, then 30 degrees to the right of it.
        addKeyPoint();
        for (int i = 0; i < 3; i++) {
            main.deviceManager.getDockClient().moveRight();
        }
        addKeyPoint();
        assertEquals(2, main.movePoints.size());
        assertEquals(0, main.movePoints.get(0).x);
        assertEquals(30, main.movePoints.get(1).x);

        // The time-lapse: 5x over 30 s makes a 6 s video.
        main.movePopup.getContentView().findViewById(R.id.menu_allproj_gifView).performClick();
        View lapse = main.timeLapsePopup.getContentView();
        GridView speeds = (GridView) lapse.findViewById(R.id.time_lapse_interval_grid);
        speeds.performItemClick(speeds.getAdapter().getView(4, null, speeds), 4, 4);
        GridView durations = (GridView) lapse.findViewById(R.id.time_lapse_duration_grid);
        durations.performItemClick(durations.getAdapter().getView(0, null, durations), 0, 0);
        assertTrue(main.durationText.getText().toString(), main.durationText.getText().toString().contains("00:00:06"));
        int fps = MediaProfile.getRateByPro(context, 480);
        lapse.findViewById(R.id.time_lapse_start).performClick();

        // The dock turns back to the first point and recording starts there; it stops when the
        // dock has reached the second. The camera hands out frames all along.
        GimbalScreens.idleUntil(() -> main.cameraView.recording);
        assertEquals(0, dock.getPan());
        byte[] frame = previewFrame();
        long end = System.currentTimeMillis() + 240000;
        while (main.cameraView.recording && System.currentTimeMillis() < end) {
            shadowOf(main.cameraView.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(40);
        }
        assertFalse("still recording", main.cameraView.recording);
        assertEquals(30, dock.getPan());
        File dir = new File(StoragePaths.getVideoDir());
        GimbalScreens.idleUntil(() -> dir.listFiles((d, name) -> name.startsWith("fiebot_")).length == 1);
        File video = dir.listFiles((d, name) -> name.startsWith("fiebot_"))[0];
        int frames = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack().getMeta().getTotalFrames();
        assertTrue(frames + " frames", Math.abs(frames - 30 * fps / 5) <= 2);
    }

    @Test
    public void anOldDockFirmwareIsUpdatedFromTheShippedFileAndTheNewVersionIsSeen() {
        // The dock restarts on firmware 15 and reports it: Main offers the update.
        dock.announceVersion(0x0F);
        GimbalScreens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ispMsgBarDialog), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // PTR360D.bin (64 bytes) goes out in four echoed chunks, the dock reports it done and
        // restarts on the new version.
        GimbalScreens.idleUntil(() -> main.getString(R.string.ispUpdateSuccess).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(GimbalStandIn.UPDATED_DOCK_VERSION, main.deviceManager.dockVersion);
        int chunks = 0;
        for (int func : dock.receivedFuncs()) {
            chunks += func == 0x91 ? 1 : 0;
        }
        assertEquals(4, chunks);
    }

    @Test
    public void theSettingsControlOpensTheSettingsPanelWhenTheSettingsArePopup() throws Exception {
        Field ini = ConfigManager.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ((IniConfig) ini.get(ConfigManager.getInstance())).load(new ByteArrayInputStream("[Gw]\nisSettingPop=true\n".getBytes()));
        main.findViewById(R.id.image_taking).performClick();
        assertEquals(View.VISIBLE, main.settingsLayout.getVisibility());

        // EV +1 from the panel reaches the camera (1/3 EV steps: index 3).
        ViewGroup rows = (ViewGroup) main.settingsLayout.findViewById(R.id.settings_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null && title.getText().toString().equals(main.getString(R.string.ExposureValue))) {
                rows.getChildAt(i).performClick();
            }
        }
        idle();
        findText(main.settingsLayout.findViewById(R.id.setting_content), "EV 1").performClick();
        idle();
        assertEquals(3, main.cameraView.camera.getParameters().getExposureCompensation());
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
