/*
 * Assembles the camera screen's settings and face-target panels the way the screens do, then
 * checks them through taps, stored preferences and the camera parameters that result. openScreen
 * puts a CameraView and the two inflated layouts in a RelativeLayout and opens the camera.
 * openSettings builds rows with CameraSettingsBuilder and shows them in a SettingsPopup, and row,
 * subtitle and choose find rows and options by their visible text. Choices are checked either at
 * once or after recreateScreen releases the camera and builds the screen again, so they must
 * persist through PrefsStore.
 */
package com.torrodor.camerasettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.view.SwitchButton;
import com.iflytek.facedemo.util.FaceUtil;
import com.torrodor.camera.CameraView;
import com.torrodor.capture.ShutterController;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.lib.PrefsStore;
import com.torrodor.rotate.ui.RotateLayout;
import com.torrodor.standin.CameraHardwareStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera settings panel as the camera screens put it together: a CameraView on Robolectric's
 * camera (with the camera-hardware stand-in), the panel layout (gw_camera_settings) handed to
 * SettingsPopup with CameraSettingsBuilder's rows built from the view's CameraParams, and the face
 * target panel (gw_face_position) handed to DragController.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHardwareStandIn.class)
public class CameraSettingsPanelTest {
    /**
     * These are the current screen's parts. openScreen replaces all of them, so any reference
     * taken before recreateScreen still points at the old screen.
     */
    Activity activity;
    RelativeLayout root;
    CameraView view;
    ViewGroup panel;
    /**
     * Holds SettingsCallback notices in order, one word per callback, and the tests compare them
     * as whole lists.
     */
    final List<String> notices = new ArrayList<>();

    final SettingsCallback callback = new SettingsCallback() {
        @Override public void onQualityChanged() { notices.add("quality"); }
        @Override public void onExposureChanged() { notices.add("exposure"); }
        @Override public void onCameraChanged() { notices.add("camera"); }
        @Override public void onSoundChanged() { notices.add("sound"); }
        @Override public void onSettingsRequested() { notices.add("custom"); }
    };

    @Before
    public void setUp() {
        // This has to run before openScreen, which opens a camera straight away.
        CameraHardwareStandIn.addTwoCameras();
        // Gives external storage a fixed size through ShadowStatFs: 1000000 blocks, with 800000
        // free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        AppInit.initialize();
        openScreen(true);
    }

    /** The camera screen: the camera view with the settings and face target panels over it. */
    private void openScreen(boolean backCamera) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        root = new RelativeLayout(activity);
        view = new CameraView(activity);
        root.addView(view);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with root as the parent for its layout params but not attached, then added by
        // hand so its child index is fixed. The face target panel ends up at index 2, which the
        // drag tests rely on.
        panel = (ViewGroup) inflater.inflate(R.layout.gw_camera_settings, root, false);
        root.addView(panel);
        root.addView(inflater.inflate(R.layout.gw_face_position, root, false));
        activity.setContentView(root);
        // Must be set before surfaceCreated, which opens the camera. With false the view opens
        // camera 1, as the front-camera test checks.
        view.defaultBackCamera = backCamera;
        view.surfaceCreated(view.getHolder());
        // Runs the main looper so work posted while opening has finished before a test inspects
        // the camera.
        idle();
    }

    private void recreateScreen(boolean backCamera) {
        // Releases the old camera first so the new CameraView can open it again, and the new
        // screen then reads the stored settings afresh.
        view.releaseCamera();
        openScreen(backCamera);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screens do on their settings control: build the rows and show the panel. */
    private SettingsPopup openSettings(boolean stick) {
        // Built from the open camera's params on each call, so the rows match the front or back
        // camera in use. stick selects the shorter stick list.
        CameraSettingsBuilder builder = new CameraSettingsBuilder(view.buildCameraParams());
        RelativeLayout content = (RelativeLayout) panel.findViewById(R.id.setting_content);
        List<ViewProvider> rows = stick
                ? builder.createStickSettingItems(activity, content, callback)
                : builder.createSettingItems(activity, content, callback);
        SettingsPopup popup = new SettingsPopup(activity, panel, rows);
        popup.show();
        idle();
        return popup;
    }

    private List<String> rowTitles() {
        // Rows without an android.R.id.text1 title are skipped, so only titled rows count.
        ViewGroup items = (ViewGroup) panel.findViewById(R.id.settings_items);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = (TextView) items.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private View row(String title) {
        ViewGroup items = (ViewGroup) panel.findViewById(R.id.settings_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = (TextView) items.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null && text.getText().toString().equals(title)) {
                return items.getChildAt(i);
            }
        }
        // The failure message lists the titles that do exist.
        throw new AssertionError("no row " + title + " in " + rowTitles());
    }

    private String subtitle(String title) {
        // The row's second line shows its current value, such as "EV 0".
        return ((TextView) row(title).findViewById(android.R.id.text2)).getText().toString();
    }

    /** Opens a row's sub-menu and taps the option with this text. */
    private void choose(String title, String option) {
        row(title).performClick();
        idle();
        // The search runs in setting_content, where a row's sub-menu opens.
        TextView found = findText(panel.findViewById(R.id.setting_content), option);
        assertNotNull("no option " + option, found);
        found.performClick();
        idle();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are searched from last to first, so when a text appears twice, the view
            // added later is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String s(int id) {
        return activity.getString(id);
    }

    @Test
    public void theSettingsControlOpensThePanelWithTheFullMenu() {
        SettingsPopup popup = openSettings(false);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // This is the full list in display order, and the stick list checked later is a subset of
        // it.
        assertEquals(java.util.Arrays.asList(s(R.string.Photo_Quality), s(R.string.Video_Quality),
                s(R.string.gw_face_mode), s(R.string.ExposureValue), s(R.string.Camera_Countdown_Speed_Remote),
                s(R.string.Camera_Countdown_Speed), s(R.string.Mute_Sound),
                s(R.string.gw_facetracking_custom_setting)), rowTitles());
        // With nothing stored, the panel starts on High photo quality and EV 0.
        assertEquals(s(R.string.High), subtitle(s(R.string.Photo_Quality)));
        assertEquals("EV 0", subtitle(s(R.string.ExposureValue)));

        // Closing sets the panel to GONE rather than INVISIBLE.
        panel.findViewById(R.id.settings_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void photoQualityExposureAndCountdownAreAppliedAfterTheScreenIsRecreated() {
        // Records the picture size at High so the test can show the Low size differs after
        // recreation.
        Camera.Size high = view.camera.getParameters().getPictureSize();
        openSettings(false);
        choose(s(R.string.Photo_Quality), s(R.string.Low));
        choose(s(R.string.ExposureValue), "EV 1");
        choose(s(R.string.Camera_Countdown_Speed), s(R.string.Slow));
        assertEquals(s(R.string.Low), subtitle(s(R.string.Photo_Quality)));
        assertEquals("EV 1", subtitle(s(R.string.ExposureValue)));
        // Changing the countdown speed sends no notice; only quality and exposure report through
        // the callback.
        assertEquals(java.util.Arrays.asList("quality", "exposure"), notices);

        recreateScreen(true);
        Camera.Parameters params = view.camera.getParameters();
        // Low is the third entry, index 2, of the view's fixed sizes.
        com.android.camera.util.CameraSize low = view.buildCameraParams().getFixedSizes().get(2);
        assertEquals(low.getWidth(), params.getPictureSize().width);
        assertEquals(low.getHeight(), params.getPictureSize().height);
        assertNotEquals(high.width, params.getPictureSize().width);
        // EV 1 with thirds of a step is compensation 3.
        assertEquals(3, params.getExposureCompensation());
        // Slow is stored as a 5 second countdown for face capture.
        assertEquals(5, PrefsStore.getCountDownSecFace(activity));
        openSettings(false);
        assertEquals(s(R.string.Slow), subtitle(s(R.string.Camera_Countdown_Speed)));
    }

    @Test
    public void qualityChosenOnTheFrontCameraIsStoredForTheFrontCamera() {
        // A back-camera quality of 2 is stored first, so the test can show that front-camera
        // choices go to separate keys.
        PrefsStore.setPictureQuality(activity, 2);
        recreateScreen(false);
        // With defaultBackCamera false, the view opened camera 1, the front camera.
        assertEquals(1, view.getCameraId());
        openSettings(false);
        choose(s(R.string.Photo_Quality), s(R.string.Low));
        choose(s(R.string.Video_Quality), s(R.string.Medium));

        // Low is stored as 2 and Medium as 1 under the front keys, while the back video quality
        // stays at 0.
        assertEquals(2, PrefsStore.getPictureQualityFront(activity));
        assertEquals(1, PrefsStore.getVideoQualityFront(activity));
        assertEquals(0, PrefsStore.getVideoQuality(activity));
        recreateScreen(false);
        com.android.camera.util.CameraSize low = view.buildCameraParams().getFixedSizes().get(2);
        assertEquals(low.getWidth(), view.camera.getParameters().getPictureSize().width);
    }

    @Test
    public void theStickMenuShowsOnlyItsShortList() {
        openSettings(true);
        assertEquals(java.util.Arrays.asList(s(R.string.gw_face_mode), s(R.string.Mute_Sound),
                s(R.string.gw_facetracking_custom_setting)), rowTitles());
    }

    @Test
    public void softwareFaceModeIsRefusedWhereTheDeviceHasNone() {
        // FaceUtil.isEnable is static and shared across tests, so it is restored in finally even
        // if an assertion fails.
        FaceUtil.isEnable = false;
        try {
            openSettings(false);
            choose(s(R.string.gw_face_mode), s(R.string.gw_face_mode_software));
            // The refusal shows a toast, keeps Hardware as the subtitle and leaves software
            // tracking off.
            assertEquals(s(R.string.FR_notSupport_sw), ShadowToast.getTextOfLatestToast());
            assertEquals(s(R.string.gw_face_mode_hardware), subtitle(s(R.string.gw_face_mode)));
            assertFalse(CameraView.isSwFaceTracking(activity));
        } finally {
            FaceUtil.isEnable = true;
        }
        // Once support is back, the same choice is accepted. Only this change reports "camera";
        // the refused one reported nothing.
        choose(s(R.string.gw_face_mode), s(R.string.gw_face_mode_software));
        assertTrue(CameraView.isSwFaceTracking(activity));
        assertEquals(java.util.Arrays.asList("camera"), notices);
    }

    private boolean shutterSounds() throws Exception {
        // Each call starts one capture with a new SoundPlayer and ShutterController, then reports
        // whether the shutter sound resource was played.
        SoundPlayer player = new SoundPlayer(activity);
        player.loadSound(2, R.raw.shutter_first);
        new ShutterController(activity, player, view).startCapture(1);
        // A real sleep lets work on other threads progress before the looper runs.
        Thread.sleep(500);
        idle();
        // soundPool is private, so it is read by reflection to reach the Robolectric shadow of the
        // SoundPool, which records the resources it played.
        java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((android.media.SoundPool) pool.get(player)).wasResourcePlayed(R.raw.shutter_first);
    }

    @Test
    public void togglingMuteSilencesTheShutterSound() throws Exception {
        assertTrue(shutterSounds());
        openSettings(false);
        // The mute switch sits in its row under android.R.id.checkbox and starts unchecked.
        SwitchButton mute = (SwitchButton) row(s(R.string.Mute_Sound)).findViewById(android.R.id.checkbox);
        assertFalse(mute.isChecked());
        mute.performClick();

        // After the tap, PrefsStore.getShutterSound reads true, the callback logs "sound", and the
        // next capture plays no shutter sound.
        assertTrue(PrefsStore.getShutterSound(activity));
        assertEquals(java.util.Arrays.asList("sound"), notices);
        assertFalse(shutterSounds());
    }

    private void drag(View target, ViewGroup parent, float dx, float dy) {
        // Finds the target's centre in the parent's coordinates from the two window positions,
        // because the events are dispatched to the parent.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int[] base = new int[2];
        parent.getLocationInWindow(base);
        float x = at[0] - base[0] + target.getWidth() / 2f;
        float y = at[1] - base[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sends ten moves of a tenth of the offset each, then the up event at the full offset. For
        // example, dx = 100 moves in steps of 10 px from x to x + 100.
        for (int i = 1; i <= 10; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    @Test
    public void draggingTheFaceTargetSavesItsPosition() {
        // Index 2 is the gw_face_position layout that openScreen added third.
        RotateLayout layout = (RotateLayout) root.getChildAt(2);
        // false gives the face target whose position is read through getFaceMidpointHX; the true
        // variant in the next test uses the Stick preferences.
        DragController controller = new DragController(layout, false);
        controller.show();
        idle();
        ViewGroup dragLayout = (ViewGroup) layout.findViewById(R.id.drag_layout);
        View target = layout.findViewById(R.id.drag_view);
        float startX = PrefsStore.getFaceMidpointHX(activity);
        int left = target.getLeft();

        // Drags right by a quarter of the drag area's width, and show_button then stores the
        // position.
        drag(target, dragLayout, dragLayout.getWidth() / 4f, 0);
        assertTrue(target.getLeft() > left);
        layout.findViewById(R.id.show_button).performClick();

        float savedX = PrefsStore.getFaceMidpointHX(activity);
        assertTrue(savedX > startX);
        float size = Math.min(dragLayout.getWidth(), dragLayout.getHeight());
        // The stored X is the offset of the target's centre from the area's centre, divided by the
        // shorter side. With width 400, height 300, left 250 and right 350 it is (250 + 350 - 400)
        // / 300 / 2 = 0.333.
        assertEquals((target.getLeft() + target.getRight() - dragLayout.getWidth()) / size / 2f, savedX, 0.001f);
    }

    @Test
    public void theArrowsNudgeTheTargetAndResetPutsItBack() {
        RotateLayout layout = (RotateLayout) root.getChildAt(2);
        DragController controller = new DragController(layout, true);
        controller.show();
        idle();
        // One tap each on capture_button and switch_button nudges the target, and show_button then
        // stores it at about (-0.05, -0.15).
        layout.findViewById(R.id.capture_button).performClick();
        layout.findViewById(R.id.switch_button).performClick();
        idle();
        layout.findViewById(R.id.show_button).performClick();
        assertEquals(PrefsStore.getFaceMidpointStickHX(activity), -0.05f, 0.02f);
        assertEquals(PrefsStore.getFaceMidpointStickHY(activity), -0.15f, 0.02f);

        // toggle_button puts the target back, and the stored position is then about (0, -0.1).
        layout.findViewById(R.id.toggle_button).performClick();
        idle();
        layout.findViewById(R.id.show_button).performClick();
        assertEquals(0f, PrefsStore.getFaceMidpointStickHX(activity), 0.01f);
        assertEquals(-0.1f, PrefsStore.getFaceMidpointStickHY(activity), 0.01f);
    }
}
