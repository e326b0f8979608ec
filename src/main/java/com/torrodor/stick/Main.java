/*
 * Runs the camera screen for a Bluetooth LE selfie-stick dock. initialize builds the preview, the
 * toolbar and bottom-bar buttons and the face-tracking views, and wires them to listener objects
 * and to a BleDockManager whose client's connection state selects the toggle button. Orientation
 * readings pass through handleOrientation into updateRotation. updateRotation derives
 * displayRotation and uiRotation, turns the controls, dialogs and face overlays, and runs any
 * action that runAfterOrientationCheck parked until the orientation suits the connected device.
 * Capture mode, flash mode, timer seconds and the face panel's state live in fields that the
 * helper methods share. The lifecycle callbacks start and stop BLE scanning, stop a recording when
 * the screen is paused, and drop view references on destroy.
 */
package com.torrodor.stick;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.app.AppConfig;
import com.torrodor.app.BleDeviceScanner;
import com.torrodor.app.DeviceHolder;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleController;
import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraGestureController;
import com.torrodor.camera.CameraView;
import com.torrodor.camera.FaceDetectionListener;
import com.torrodor.camera.StickFaceSurfaceView;
import com.torrodor.camera.StickFaceView;
import com.torrodor.camerasettings.DragController;
import com.torrodor.camerasettings.SettingsPopup;
import com.torrodor.camerasettings.CameraSettingsBuilder;
import com.torrodor.capture.ShutterController;
import com.torrodor.device.Connect;
import com.torrodor.device.DeviceListPopup;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.dialog.AlertPopup;
import com.torrodor.dialog.DisplayRotator;
import com.torrodor.dialog.HintBar;
import com.torrodor.animation.ViewAnimations;
import com.torrodor.gesture.GestureTouchListener;
import com.torrodor.gesture.SwipeGestureListener;
import com.torrodor.lib.CustomActivity;
import com.torrodor.lib.PrefHelper;
import com.torrodor.lib.PrefsStore;
import com.torrodor.rotate.ui.RotateLayout;
import com.galnovio.res.GwDrawableIds;
import com.galnovio.gw.GwIds;
import com.galnovio.gw.GwLayouts;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.gui.StateListener;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.Sound;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.VerticalSeekBar;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity for the stick camera screen. Of its StateListener callbacks, only onPhoneRinging does
 * any work, resetting the stored exposure value to 0.
 */
@SuppressLint("ClickableViewAccessibility")
public class Main extends CustomActivity implements StateListener {

    private SwipeGestureListener gestureListener;
    FrameLayout containerLayout;
    FrameLayout overlayLayout;
    private RotateLayout rotatableLayout;
    RotateLayout timerLayout;
    ImageView previewImage;
    ImageView trackButton;
    TextView timerText;
    /**
     * Boxed Long that showControls unboxes, so it must hold a value before that method runs.
     * onPause sets it to 0, so the two-second guard there always passes.
     */
    Long recordStartTime;
    boolean ready;
    BleDockManager deviceManager;
    ShutterController effectManager;
    CameraGestureController cameraController;
    DisplayRotator hintView;
    BleController device;
    private TextView tipText;
    private ImageView tipIcon;
    StickFaceSurfaceView faceSurface;
    DisplayMetrics displayMetrics;
    Runnable pendingAction;
    AlertPopup orientationDialog;
    ImageView sideButton;
    ImageView extraButton;
    ViewGroup controlBar;
    ImageDisplayer imageLoader;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept so that stopBleScan can hand the same callback object to stopLeScan that startBleScan
     * registered.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    SettingsPopup trackingHelper;
    long lastEventTime;
    DeviceListPopup deviceConnector;
    BleDeviceScanner connectionMonitor;
    Runnable hideMenuTask;
    /**
     * Refreshed each time the zoom slider is shown; paired with sliderThread, of which at most one
     * runs at a time until clearSliderThread nulls it.
     */
    long sliderShownTime;
    Thread sliderThread;
    Toast zoomToast;
    /**
     * Same pattern as sliderShownTime, for the face panel: showFacePanel stamps the time and
     * starts panelThread only while it is null.
     */
    long panelShownTime;
    Thread panelThread;
    /**
     * The pending ReportStatusTask from cycleFlashMode, kept so the next flash change can cancel
     * it before posting a new one.
     */
    Runnable flashModeTask;
    long recordTime;
    DragController rotateHelper;
    CameraView cameraView;
    LinearLayout topBar;
    ImageView toggleButton;
    ImageView muteButton;
    ImageView timerButton;
    ImageView cameraSwitchButton;
    ImageView flashButton;
    LinearLayout bottomBar;
    ImageView faceModeButton;
    ImageView galleryButton;
    ImageView photoModeButton;
    ImageView videoModeButton;
    ImageView shutterButton;
    LinearLayout facePanel;
    VerticalSeekBar zoomSlider;
    StickFaceView faceView;
    TextView statusText;
    private SoundPlayer soundPool;
    /**
     * Half the screen width left over beside a 4:3 preview that fills the screen height. At
     * 1920x1080: 1080 * 1.33 = 1436.4, truncated to 1436, so (1920 - 1436) / 2 = 242. The value
     * also sizes the thumbnails and the bars.
     */
    int sideMargin = 0;
    int squareSize = 0;
    /**
     * Takes the values 1, 2 and 3, which updateFlashIcon draws with the auto, on and off icons;
     * cycleFlashMode steps through them in that order.
     */
    int flashMode = 1;
    int timerSeconds = 0;
    Handler handler = new Handler();
    /**
     * Sensor orientation snapped to 0, 90, 180 or 270; handleOrientation changes it only after a
     * turn of more than 60 degrees from the current value.
     */
    int baseRotation = 0;
    private OrientationEventListener orientationListener = null;
    /**
     * Counter-rotation applied to the buttons and overlays; updateRotation always computes it as
     * (360 - displayRotation) % 360.
     */
    int uiRotation = 0;
    int displayRotation = 0;
    AlertPopup unsupportedDialog = null;
    AlertPopup unsupportedAllDialog = null;
    /**
     * 1 is photo mode and 2 is video mode. The shutter icon, the bar transparency and the
     * face-mode button all follow this value.
     */
    int captureMode = 1;
    Handler uiHandler = new Handler();
    private long startTime = 0L;
    boolean soundOff = false;
    /**
     * Timer choices read from the config in initialize. When the config gives none, it falls back
     * to 0, 1 and 2.
     */
    List<Integer> timerOptions = new ArrayList<Integer>();
    long eventInterval = 1000L;
    /**
     * Posted 1.5 s after initialize. onStop removes it if it has not yet run, along with
     * everything else on handler.
     */
    private Runnable initTask = new ConditionalRestartTask(this);
    /**
     * Kept in a field so that syncZoomSlider can detach it and attach it again around programmatic
     * progress changes.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new ZoomSeekBarListener(this);
    Runnable recordTimerTask = new ElapsedTimeUpdater(this);
    // set once the face tracking orientation has been applied for the current device type
    private boolean rotationPending = false;
    // 0: no device, 1: regular stick, 2: Stick-RobotS
    private int trackingOrientation = 0;
    // The dock's name bar; this screen's layout has none.
    TextView deviceTitleBar;
    // The timer change waiting to be reported (ImageRotateTask).
    Runnable timerReportTask;

    /**
     * Only clears the parked orientation action; it always returns null.
     */
    static Runnable clearPendingOrientationAction(Main main) {
        main.pendingAction = null;
        return null;
    }

    /**
     * Despite its name, this ends a recording: software recordings are paused and all others are
     * stopped. It then cancels the elapsed-time updates, hides the timer, stops face tracking, and
     * shows the buttons that onRecordingStarted hid. A call within two seconds of the start does
     * nothing at all.
     */
    final void showControls() {
        // ignore stop requests during the first two seconds of recording
        if (System.currentTimeMillis() - recordStartTime > 2000L) {
            if (cameraView.isSoftwareRecording()) {
                cameraView.pauseRecording();
            } else {
                cameraView.stopRecording();
            }
            // Without this, recordTimerTask would keep posting itself after the recording ends.
            uiHandler.removeCallbacks(recordTimerTask);
            timerLayout.setVisibility(View.GONE);
            stopTracking();
            photoModeButton.setVisibility(View.VISIBLE);
            videoModeButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            if (muteButton != null) {
                muteButton.setVisibility(View.VISIBLE);
            }
            timerButton.setVisibility(View.VISIBLE);
            cameraSwitchButton.setVisibility(View.VISIBLE);
            if (sideButton != null) {
                sideButton.setVisibility(View.VISIBLE);
            }
            if (extraButton != null) {
                extraButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Undoes showDragPanel: it hides the drag panel, enables the same ten buttons again, and
     * restores the bar backgrounds for the current capture mode. Null buttons are skipped inside
     * setViewEnabled.
     */
    final void enableControls() {
        if (rotateHelper != null) {
            rotateHelper.hide();
        }
        setViewEnabled(cameraSwitchButton, true);
        setViewEnabled(flashButton, true);
        setViewEnabled(timerButton, true);
        setViewEnabled(toggleButton, true);
        setViewEnabled(faceModeButton, true);
        setViewEnabled(shutterButton, true);
        setViewEnabled(photoModeButton, true);
        setViewEnabled(videoModeButton, true);
        setViewEnabled(sideButton, true);
        setViewEnabled(galleryButton, true);

        // 0xFF000000 is opaque black, used in photo mode. 0x33000000 is black at alpha 0x33 (51 of
        // 255, about 20 percent), so the video preview shows through the bars; toggleCaptureMode
        // uses the same pair.
        if (captureMode == 1) {
            topBar.setBackgroundColor(0xFF000000);
            bottomBar.setBackgroundColor(0xFF000000);
        } else {
            topBar.setBackgroundColor(0x33000000);
            bottomBar.setBackgroundColor(0x33000000);
        }
    }

    /**
     * Does nothing when there is no dock client. Otherwise it mirrors the connection on the toggle
     * button and installs fresh data and connection listeners on the manager, so onRestart can
     * call it again to register them anew.
     */
    final void refreshDeviceState() {
        if (device != null) {
            if (device.connected) {
                toggleButton.setSelected(true);
            } else {
                toggleButton.setSelected(false);
            }
            deviceManager.setDockDataListener(new CameraCommandHandler(this));
            deviceManager.setDockCallback(new ConnectionCallback(this));
        }
    }

    /**
     * Builds the face option panel only when it is empty or lacks the top option, so repeated
     * calls do not stack copies; resetPanels empties it, which forces a rebuild on the next open.
     */
    final void inflateFacePanel() {
        if (facePanel.getChildCount() == 0 || facePanel.findViewById(GwIds.face_option_top) == null) {
            View panelView = LayoutInflater.from(this).inflate((GwLayouts.face_panel), null);
            // Four fifths of a fifth of the height minus 10 dp. The division is integer: with
            // height 1080 and density 3, 1080 / 5 = 216, 216 - 30 = 186, and 186 * 4 = 744 px. The
            // width of -2 is WRAP_CONTENT.
            int panelHeight = (int) (4.0f * (displayMetrics.heightPixels / 5 - displayMetrics.density * 10));
            facePanel.addView(panelView, -2, panelHeight);

            ButtonClickListener buttonListener = new ButtonClickListener(this);
            findViewById(GwIds.face_option_top).setOnClickListener(buttonListener);
            findViewById(GwIds.face_option_upper).setOnClickListener(buttonListener);
            findViewById(GwIds.face_option_lower).setOnClickListener(buttonListener);
            findViewById(GwIds.face_option_bottom).setOnClickListener(buttonListener);

            // New buttons start at the current uiRotation, because updateRotation turns them only
            // while the panel is tagged FaceTracking and visible.
            findViewById(GwIds.face_option_top).setRotation(uiRotation);
            findViewById(GwIds.face_option_upper).setRotation(uiRotation);
            findViewById(GwIds.face_option_lower).setRotation(uiRotation);
            findViewById(GwIds.face_option_bottom).setRotation(uiRotation);
        }
    }

    /**
     * Acts only while the track button is selected: it stops tracking and shows the manual mode
     * hint.
     */
    static void switchToManualMode(Main main) {
        if (main.trackButton != null && main.trackButton.isSelected()) {
            main.stopTracking();
            main.showHint(main.getString(R.string.Manual_Mode), null, R.drawable.allproj_menu_03_hover_selfie);
        }
    }

    static void animateCaptureIcon(Main main) {
        ViewAnimations.playZoomFade((ImageView) main.findViewById(GwIds.effect_icon));
    }

    /**
     * The non-null field doubles as a "shown" flag, so the dialog appears at most once until
     * clearUnsupportedDialog resets it. updateRotation keeps it turned to displayRotation while it
     * exists.
     */
    static void showFaceModeUnsupportedDialog(Main main) {
        if (main.unsupportedDialog == null) {
            main.unsupportedDialog = new AlertPopup(main, R.layout.gw_alert_popup);
            main.unsupportedDialog.setRotation(main.displayRotation);
            main.unsupportedDialog.show(main.getString(R.string.FR), main.getString(R.string.FR_notSupport),
                    main.getString(R.string.FR_change), new StartCameraRunnable(main),
                    main.getString(R.string.Cancel), new ResetRunnable(main));
        }
    }

    /**
     * Same once-only pattern as the dialog above, with a single confirm button.
     * clearUnsupportedAllDialog resets the flag.
     */
    static void showFaceModeUnsupportedAllDialog(Main main) {
        if (main.unsupportedAllDialog == null) {
            main.unsupportedAllDialog = new AlertPopup(main, R.layout.gw_alert_popup);
            main.unsupportedAllDialog.setRotation(main.displayRotation);
            main.unsupportedAllDialog.show(main.getString(R.string.FR), main.getString(R.string.FR_notSupport_all),
                    main.getString(R.string.wf_basic_confirm), new ResumeRunnable(main), null, null);
        }
    }

    /**
     * Switches to hardware face detection, the mirror of showSurfaceFace: the face view is shown
     * and reset, the surface is hidden, and the gesture controller is pointed at the view alone,
     * with the surface set to null.
     */
    static void switchToFaceView(Main main) {
        main.cameraView.startHardwareFaceDetection();
        main.faceSurface.reset();
        main.faceSurface.setVisibility(View.GONE);
        main.faceView.reset();
        main.faceView.setVisibility(View.VISIBLE);
        main.cameraView.setStateListener(new FaceDetectedListener(main));
        if (main.cameraController != null) {
            main.cameraController.setStickFaceView(main.faceView);
            main.cameraController.setStickFaceSurfaceView((StickFaceSurfaceView) null);
        }
    }

    static AlertPopup clearUnsupportedDialog(Main main) {
        main.unsupportedDialog = null;
        return null;
    }

    static AlertPopup clearUnsupportedAllDialog(Main main) {
        main.unsupportedAllDialog = null;
        return null;
    }

    /**
     * Ids that the layout lacks are skipped, so optional buttons such as mute need no separate
     * check.
     */
    private void rotateView(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setRotation(uiRotation);
        }
    }

    static void hideControl(View view) {
        hideView(view);
    }

    /**
     * Null-tolerant, because sideButton, muteButton and extraButton may be absent from the layout.
     */
    static void setViewEnabled(View view, boolean isEnabled) {
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * The orientation listener's unknown value, reported for example when the device lies
     * flat, is ignored.
     */
    static void handleOrientation(Main main, int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // The difference is folded across 0/360. With baseRotation 0 and a reading of 350,
            // diff is 350, which folds to 10, so nothing changes.
            int diff = Math.abs(orientation - main.baseRotation);
            // only react once the device has turned more than 60 degrees
            if ((diff > 180 ? 360 - diff : diff) > 60) {
                // Rounds to the nearest quarter turn: 70 gives 115 / 90 * 90 = 90, and 350 gives
                // 395 / 90 * 90 = 360, which % 360 makes 0. Because of the 60-degree threshold,
                // readings near the 45-degree boundary do not flip the result back and forth.
                int rounded = (orientation + 45) / 90 * 90 % 360;
                if (rounded != main.baseRotation) {
                    main.baseRotation = rounded;
                    main.updateRotation();
                }
            }
        }
    }

    /**
     * Codes 501 to 504 select the top, upper, lower and bottom options in that order; any other
     * code is ignored. Each lookup is null-checked because resetPanels may have emptied the panel.
     */
    static void setFaceOptionSelected(Main main, int option, boolean selected) {
        switch (option) {
            case 501:
                if (main.facePanel.findViewById(GwIds.face_option_top) != null) {
                    main.facePanel.findViewById(GwIds.face_option_top).setSelected(selected);
                }
                break;
            case 502:
                if (main.facePanel.findViewById(GwIds.face_option_upper) != null) {
                    main.facePanel.findViewById(GwIds.face_option_upper).setSelected(selected);
                }
                break;
            case 503:
                if (main.facePanel.findViewById(GwIds.face_option_lower) != null) {
                    main.facePanel.findViewById(GwIds.face_option_lower).setSelected(selected);
                }
                break;
            case 504:
                if (main.facePanel.findViewById(GwIds.face_option_bottom) != null) {
                    main.facePanel.findViewById(GwIds.face_option_bottom).setSelected(selected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays the tap animation on the pressed option and passes its code on to the shutter
     * controller. There is no capture when effectManager is null.
     */
    static void selectFaceOption(Main main, TextView view, int option) {
        ViewAnimations.playZoomFade(view);
        if (main.effectManager != null) {
            main.effectManager.startCapture(option);
        }
    }

    /**
     * Does nothing unless the path names an existing file. It moves the video into the photo
     * directory under "fiebot_" plus the current millis, keeping the old extension, and decodes
     * the thumbnail at squareSize. The bitmap is posted to the UI thread, so this can run on a
     * worker thread.
     */
    static void saveRecordedVideo(Main main, String videoPath, String thumbnailPath, long duration) {
        File file = new File(videoPath);
        if (file.isFile()) {
            // The extension is the text after the last dot, so "clip.3gp" keeps "3gp"; a path with
            // no dot at all gets "mp4".
            String extension = videoPath.lastIndexOf(".") >= 0
                    ? videoPath.substring(videoPath.lastIndexOf(".") + 1) : "mp4";
            String targetPath = StoragePaths.getPhotoDir() + File.separator + "fiebot_" + System.currentTimeMillis()
                    + "." + extension;
            file.renameTo(new File(targetPath));
            Bitmap bitmap = main.imageLoader.decodeBitmapWithOptions(thumbnailPath,
                    new ImageSize(main.squareSize, main.squareSize));
            main.runOnUiThread(new SetBitmapRunnable(main, bitmap));
            PhotoHelper.addVideo(targetPath, duration);
        }
    }

    /**
     * Steps the zoom when the camera supports it and then resyncs the slider; otherwise it only
     * shows the "zoom not supported" toast.
     */
    static void stepZoomOut(Main main, boolean continuous) {
        if (main.cameraView.zoomSupported) {
            main.cameraView.zoomOut(continuous);
            main.updateZoomSlider();
        } else {
            main.requestZoomHint();
        }
    }

    /**
     * Each call starts its own thread, so two quick shots are saved concurrently.
     */
    static void savePictureAsync(Main main, byte[] data, boolean flag) {
        new Thread(new SaveImageTask(main, data, flag)).start();
    }

    /**
     * Runs an action once the screen orientation suits the connected dock type: 0 for no device, 1
     * for a regular stick, 2 for the specially named model. Without a device, the action is posted
     * at once. Once the orientation has been applied, later calls post directly and skip the check
     * until the dock type changes.
     */
    private void runAfterOrientationCheck(Runnable action) {
        int mode = 1;
        if (device != null) {
            if ("Stick-RobotS".equalsIgnoreCase(device.getDeviceName())) {
                mode = 2;
            }
        } else {
            mode = 0;
        }
        if (mode == 0) {
            handler.post(action);
        } else {
            // A change of dock type clears rotationPending, so the new type's orientation rule is
            // checked again.
            if (mode != trackingOrientation) {
                rotationPending = false;
                trackingOrientation = mode;
            }
            if (!rotationPending) {
                // For example, a regular stick held at uiRotation 90 is refused: the dialog is
                // shown and the action waits until updateRotation sees 0 or 180.
                if (isOrientationAllowed(uiRotation)) {
                    applyOrientation(uiRotation);
                    handler.post(action);
                } else {
                    // Only one orientation dialog is shown at a time. Later blocked calls only replace
                    // the parked action, so just the latest one runs.
                    if (orientationDialog == null) {
                        orientationDialog = new AlertPopup(this, R.layout.gw_alert_popup);
                        orientationDialog.setRotation(displayRotation);
                        orientationDialog.show(getString(R.string.FR),
                                getString(R.string.gw_face_tracker_orientation_tip), null, null, null, null);
                    }
                    // run later, once the device is turned to an allowed orientation
                    pendingAction = action;
                }
            } else {
                handler.post(action);
            }
        }
    }

    /**
     * Shows the hint already turned to displayRotation, then posts CallbackRunnable one second
     * later on the same handler.
     */
    final void showHint(String title, String message, int iconRes) {
        hintView.show(title, message, iconRes);
        hintView.setRotation(displayRotation);
        handler.postDelayed(new CallbackRunnable(this), 1000L);
    }

    /**
     * Puts a fresh CameraModeHandler on the gesture controller, the same kind that initialize
     * installs.
     */
    static void registerTrackingListener(Main main) {
        main.cameraController.setListener(new CameraModeHandler(main));
    }

    /**
     * Plays the sound, switches the shutter to the stop icon and hides the surrounding controls.
     * StartTimerTask follows after 500 ms and the first elapsed-time update after 1000 ms;
     * showControls removes the latter.
     */
    static void onRecordingStarted(Main main) {
        Sound.play();
        main.shutterButton.setImageResource(R.drawable.allproj_magicwand_record_stop);
        hideView(main.photoModeButton);
        hideView(main.videoModeButton);
        hideView(main.galleryButton);
        hideView(main.topBar);
        hideView(main.toggleButton);
        hideView(main.muteButton);
        hideView(main.timerButton);
        hideView(main.cameraSwitchButton);
        hideView(main.sideButton);
        hideView(main.extraButton);
        hideView(main.controlBar);
        main.uiHandler.postDelayed(new StartTimerTask(main), 500L);
        main.uiHandler.postDelayed(main.recordTimerTask, 1000L);
    }

    /**
     * Shows the timer turned to displayRotation, starting at zero, and hides the face panel for
     * the recording.
     */
    static void showRecordingTimer(Main main) {
        main.timerLayout.setVisibility(View.VISIBLE);
        main.timerLayout.setOrientation(main.displayRotation);
        main.timerText.setText("00:00:00");
        main.facePanel.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the layout has no track button; otherwise it flips tracking based on the
     * button's selected state.
     */
    static void toggleTracking(Main main) {
        if (main.trackButton != null) {
            if (main.trackButton.isSelected()) {
                main.stopTracking();
            } else {
                main.startTracking();
            }
        }
    }

    /**
     * Unselects all four face options; every lookup is null-checked because the panel may be
     * empty.
     */
    static void clearFaceOptionSelection(Main main) {
        if (main.facePanel != null) {
            if (main.facePanel.findViewById(GwIds.face_option_top) != null) {
                main.facePanel.findViewById(GwIds.face_option_top).setSelected(false);
            }
            if (main.facePanel.findViewById(GwIds.face_option_upper) != null) {
                main.facePanel.findViewById(GwIds.face_option_upper).setSelected(false);
            }
            if (main.facePanel.findViewById(GwIds.face_option_lower) != null) {
                main.facePanel.findViewById(GwIds.face_option_lower).setSelected(false);
            }
            if (main.facePanel.findViewById(GwIds.face_option_bottom) != null) {
                main.facePanel.findViewById(GwIds.face_option_bottom).setSelected(false);
            }
        }
    }

    /**
     * Can be called from a worker thread; runOnUiThread runs the task directly when the caller is
     * already on the UI thread.
     */
    static void postUiRefresh(Main main) {
        main.runOnUiThread(new PeriodicUpdateTask(main));
    }

    /**
     * Cycles 1 to 2 to 3 and back to 1. A stored value outside that range is left unchanged and
     * still sent to the camera.
     */
    static void cycleFlashMode(Main main) {
        if (main.flashMode == 1) {
            main.flashMode = 2;
        } else if (main.flashMode == 2) {
            main.flashMode = 3;
        } else if (main.flashMode == 3) {
            main.flashMode = 1;
        }
        main.updateFlashIcon();
        main.cameraView.setFlashMode(main.flashMode);
        // Debounced: each change cancels the earlier ReportStatusTask, so only the last change is
        // followed up, 2 s after the last tap.
        if (main.handler != null) {
            if (main.flashModeTask != null) {
                main.handler.removeCallbacks(main.flashModeTask);
                main.flashModeTask = null;
            }
            main.flashModeTask = new ReportStatusTask(main);
            main.handler.postDelayed(main.flashModeTask, 2000L);
        }
    }

    /**
     * Closes the face panel first. Popup mode creates the device list and its scanner once; the
     * scanner starts scanning only on that first creation, and onResume restarts it later.
     * Otherwise it opens the Connect activity without animation, reordered to the front and marked
     * as coming from this screen.
     */
    static void showDeviceList(Main main) {
        main.facePanel.setVisibility(View.GONE);
        AppConfig.getInstance();
        if (AppConfig.isConnectPopEnabled()) {
            if (main.deviceConnector == null) {
                main.deviceConnector = new DeviceListPopup(main, main.overlayLayout, main.deviceManager);
                if (main.connectionMonitor == null) {
                    main.connectionMonitor = new BleDeviceScanner(main, ProductPrefs.getChoiceProduct(main));
                    main.connectionMonitor.setListener(new BleStateListener(main));
                }
                main.connectionMonitor.startScan();
                main.deviceConnector.setListener(new DeviceFoundListener(main));
            }
            main.deviceConnector.show();
            main.deviceConnector.setArrowRotation(main.uiRotation);
            if (main.isTracking()) {
                main.resetPanels();
            }
        } else {
            Intent intent = new Intent(main, Connect.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("From", "Main");
            main.startActivity(intent);
            main.overridePendingTransition(0, 0);
        }
    }

    /**
     * A selected mute button means the sound is on, so the button takes the inverse of soundOff.
     * The new value is saved to preferences.
     */
    static void toggleShutterSound(Main main) {
        main.soundOff = !main.soundOff;
        main.muteButton.setSelected(!main.soundOff);
        PrefsStore.setShutterSound(main, main.soundOff);
    }

    /**
     * The popup's items are built once, from the camera parameters at the first call, and later
     * calls only show it again. Active tracking is reset whenever the popup opens. Without popup
     * mode, the Setting activity opens instead.
     */
    static void showCameraSettings(Main main) {
        main.facePanel.setVisibility(View.GONE);
        AppConfig.getInstance();
        if (AppConfig.isSettingPopEnabled()) {
            if (main.trackingHelper == null) {
                RelativeLayout layout = (RelativeLayout) main.containerLayout.findViewById(R.id.setting_content);
                main.trackingHelper = new SettingsPopup(main, main.containerLayout,
                        new CameraSettingsBuilder(main.cameraView.buildCameraParams()).createStickSettingItems(main, layout,
                                new MainActionListener(main)));
            }
            main.trackingHelper.show();
            main.trackingHelper.setIconRotation(main.uiRotation);
            if (main.isTracking()) {
                main.resetPanels();
            }
        } else {
            Intent intent = new Intent(main, Setting.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            main.startActivity(intent);
            main.overridePendingTransition(0, 0);
        }
    }

    /**
     * Only works when the layout has a rotate layout. It disables the controls behind the drag
     * panel and makes both bars opaque; enableControls reverses every one of these steps.
     */
    static void showDragPanel(Main main) {
        if (main.rotateHelper != null) {
            if (main.isTracking()) {
                main.resetPanels();
            }
            main.rotateHelper.setRotation(main.displayRotation);
            main.rotateHelper.show();
            setViewEnabled(main.cameraSwitchButton, false);
            setViewEnabled(main.flashButton, false);
            setViewEnabled(main.timerButton, false);
            setViewEnabled(main.toggleButton, false);
            setViewEnabled(main.faceModeButton, false);
            setViewEnabled(main.shutterButton, false);
            setViewEnabled(main.photoModeButton, false);
            setViewEnabled(main.videoModeButton, false);
            setViewEnabled(main.sideButton, false);
            setViewEnabled(main.galleryButton, false);
            main.topBar.setBackgroundColor(0xFF000000);
            main.bottomBar.setBackgroundColor(0xFF000000);
        }
    }

    /**
     * Not cancelable, so only the OK button closes it. The dialog is not shown once the activity
     * is finishing.
     */
    static void showBluetoothDialog(Main main) {
        BluetoothEnableListener listener = new BluetoothEnableListener(main);
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(main.getString(R.string.BlueTooth));
        builder.setMessage(main.getString(R.string.BlueToothOPEN));
        builder.setPositiveButton(main.getString(R.string.OK), listener);
        builder.setCancelable(false);
        if (!main.isFinishing()) {
            builder.show();
        }
    }

    static void postConnectionUpdate(Main main) {
        main.runOnUiThread(new DelayedMainTask(main));
    }

    /**
     * The current dock client is left in the DeviceHolder singleton for the gallery screen to use.
     */
    static void openPhotoGallery(Main main) {
        DeviceHolder.getInstance();
        DeviceHolder.setDevice(main.device);
        main.startActivity(new Intent(main, PhotoActivity.class));
    }

    /**
     * Nulls sliderThread so that the next showZoomSlider can start a new auto-hide thread; it
     * always returns null.
     */
    static Thread clearSliderThread(Main main) {
        main.sliderThread = null;
        return null;
    }

    static Thread clearPanelThread(Main main) {
        main.panelThread = null;
        return null;
    }

    /**
     * Children with a positive LinearLayout weight become invisible rather than gone, so they keep
     * their share of the bar while hidden.
     */
    private static void hideView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // weighted views keep their space so the rest of the bar does not shift
            if (params != null && params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static entry point to the private orientation gate, for use by the helper classes.
     */
    static void runWhenOrientationReady(Main main, Runnable runnable) {
        main.runAfterOrientationCheck(runnable);
    }

    static void stepZoomIn(Main main, boolean continuous) {
        if (main.cameraView.zoomSupported) {
            main.cameraView.zoomIn(continuous);
            main.updateZoomSlider();
        } else {
            main.requestZoomHint();
        }
    }

    /**
     * Type 1 allows 0 and 180, and type 2 allows 90 and 270. Type 0 allows nothing, so an action
     * parked under another type cannot run while no device is known.
     */
    private boolean isOrientationAllowed(int rotation) {
        boolean result = false;
        if (trackingOrientation == 1) {
            if (rotation == 0 || rotation == 180) {
                result = true;
            }
        } else {
            if (trackingOrientation == 2 && (rotation == 90 || rotation == 270)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Marks the orientation as applied and hands the same rotation to both face overlays.
     */
    private void applyOrientation(int rotation) {
        rotationPending = true;
        if (faceView != null) {
            faceView.setSensorRotation(rotation);
        }
        if (faceSurface != null) {
            faceSurface.setCameraRotation(rotation);
        }
    }

    static void postStatusUpdate(Main main) {
        main.runOnUiThread(new CameraRefreshTask(main));
    }

    static void postStatusReset(Main main) {
        main.runOnUiThread(new CameraResetTask(main));
    }

    /**
     * Display rotation codes 0 to 3 become quarter turns and are added to the sensor's
     * baseRotation. For example, display code 0 with baseRotation 90 gives displayRotation 90 and
     * uiRotation 270.
     */
    final void updateRotation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }

        displayRotation = (degrees + baseRotation) % 360;
        uiRotation = (360 - displayRotation) % 360;
        new StringBuilder("ui_rotation:").append(uiRotation);
        if (statusText != null) {
            statusText.setRotation(uiRotation);
        }
        if (unsupportedDialog != null) {
            unsupportedDialog.setRotation(displayRotation);
        }
        if (unsupportedAllDialog != null) {
            unsupportedAllDialog.setRotation(displayRotation);
        }
        if (faceView != null) {
            faceView.setDisplayRotation(uiRotation);
        }
        if (faceSurface != null) {
            faceSurface.setDisplayRotation(uiRotation);
        }
        if (rotateHelper != null) {
            rotateHelper.setRotation(displayRotation);
        }
        rotateView(GwIds.toggle_button);
        rotateView(GwIds.mute_button);
        rotateView(GwIds.timer_button);
        rotateView(GwIds.camera_switch_button);
        rotateView(GwIds.flash_button);
        rotateView(GwIds.face_mode_button);
        rotateView(GwIds.photo_mode_button);
        rotateView(GwIds.shutter_button);
        rotateView(GwIds.video_mode_button);
        rotateView(GwIds.gallery_button);

        if (timerLayout != null) {
            timerLayout.setOrientation(displayRotation);
        }

        if (hintView != null) {
            hintView.setRotation(displayRotation);
        }
        if (facePanel.getTag() != null && facePanel.getTag().equals("FaceTracking")
                && facePanel.getVisibility() == View.VISIBLE) {
            rotateView(GwIds.face_option_top);
            rotateView(GwIds.face_option_upper);
            rotateView(GwIds.face_option_lower);
            rotateView(GwIds.face_option_bottom);
        }

        // A parked action runs only once, and only on the first allowed orientation; the blocking
        // dialog is dismissed with it.
        if (!rotationPending && pendingAction != null && isOrientationAllowed(uiRotation)) {
            applyOrientation(uiRotation);
            handler.post(pendingAction);
            pendingAction = null;
            if (orientationDialog != null) {
                orientationDialog.dismiss();
                orientationDialog = null;
            }
        }

        if (deviceConnector != null) {
            deviceConnector.setArrowRotation(uiRotation);
        }
        if (trackingHelper != null) {
            trackingHelper.setIconRotation(uiRotation);
        }

        // When connected, the dock is sent level 1 for uiRotation 0 and 180 and level 0 for 90 and
        // 270.
        int orientation = uiRotation;
        if (device != null && device.connected) {
            if (orientation == 0 || orientation == 180) {
                device.sendLevel(1);
            } else if (orientation == 90 || orientation == 270) {
                device.sendLevel(0);
            }
        }
    }

    /**
     * Flips between photo mode (1) and video mode (2). Video mode makes the bars translucent,
     * hides the face-mode button and closes the face panel; photo mode shows the face-mode button
     * and the gallery button again.
     */
    static void toggleCaptureMode(Main main) {
        if (main.captureMode == 1) {
            main.captureMode = 2;
        } else {
            main.captureMode = 1;
        }
        if (main.captureMode == 1) {
            main.shutterButton.setImageResource(R.drawable.allproj_magicwand_take);
            main.topBar.setBackgroundColor(0xFF000000);
            main.bottomBar.setBackgroundColor(0xFF000000);
            main.faceModeButton.setVisibility(View.VISIBLE);
            main.galleryButton.setVisibility(View.VISIBLE);
            main.photoModeButton.setSelected(true);
            main.videoModeButton.setSelected(false);
        } else {
            main.shutterButton.setImageResource(R.drawable.allproj_magicwand_record);
            main.topBar.setBackgroundColor(0x33000000);
            main.bottomBar.setBackgroundColor(0x33000000);
            main.faceModeButton.setVisibility(View.GONE);
            main.photoModeButton.setSelected(false);
            main.videoModeButton.setSelected(true);
            main.facePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Scans only on API 18 or later with BLE hardware, only while a dock client exists but is not
     * connected, and only when the adapter is present and enabled. The callback is created for the
     * product chosen in preferences.
     */
    final void startBleScan() {
        if (Build.VERSION.SDK_INT >= 18 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final String productName = ProductPrefs.getChoiceProduct(Main.this);
            if (deviceManager.getDockClient() != null && !deviceManager.getDockClient().connected) {
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    scanCallback = new BleScanCallback(this, productName);
                    bluetoothAdapter.startLeScan(scanCallback);
                }
            }
        }
    }

    /**
     * A no-op if no scan was started. Nulling the adapter makes repeated calls, for example from
     * onPause, harmless.
     */
    final void stopBleScan() {
        if (bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                bluetoothAdapter.stopLeScan(scanCallback);
            }
            bluetoothAdapter = null;
            scanCallback = null;
        }
    }

    /**
     * Treats camera id 1 as the front camera; a null cameraView gives false.
     */
    static boolean isFrontCamera(Main main) {
        return main.cameraView != null && 1 == main.cameraView.getCameraId();
    }

    final void stopFaceDetection() {
        if (faceView != null) {
            faceView.reset();
        }
        if (faceSurface != null) {
            faceSurface.reset();
        }
        if (cameraController != null) {
            cameraController.clearFlags();
        }
    }

    /**
     * Tracking is counted as active while the gesture controller holds a pending key; without a
     * controller, the answer is false.
     */
    final boolean isTracking() {
        return cameraController != null ? cameraController.hasPendingKey() : false;
    }

    /**
     * Software face detection path: the face surface is shown and becomes the controller's only
     * target, and the camera's state listener is removed.
     */
    final void showSurfaceFace() {
        cameraView.startSoftwareFaceDetection();
        faceView.reset();
        faceView.setVisibility(View.GONE);
        faceSurface.reset();
        faceSurface.setVisibility(View.VISIBLE);
        cameraView.setStateListener((FaceDetectionListener) null);
        if (cameraController != null) {
            cameraController.setStickFaceView((StickFaceView) null);
            cameraController.setStickFaceSurfaceView(faceSurface);
        }
    }

    static void requestFaceTracking(Main main) {
        main.runAfterOrientationCheck(new UpdateRunnable(main));
    }

    /**
     * Builds the icon name from the seconds, so 3 looks up "allproj_magicwand_time_3", and 0 or
     * less uses the off icon. The same value is passed on to the controller and both face views.
     */
    final void updateTimerIcon() {
        if (timerSeconds > 0) {
            timerButton.setImageResource(WFApp.getInstance().getResourceId("drawable", "allproj_magicwand_time_" + timerSeconds));
        } else {
            timerButton.setImageResource(R.drawable.allproj_magicwand_time_off);
        }
        if (cameraController != null) {
            cameraController.setLevel(timerSeconds);
        }
        if (faceView != null) {
            faceView.setOrientation(timerSeconds);
        }
        if (faceSurface != null) {
            faceSurface.setStateCode(timerSeconds);
        }
    }

    /**
     * With zoom support it posts ZoomInitTask after 100 ms; without zoom support the slider is
     * removed from view.
     */
    final void hideZoomSlider() {
        if (zoomSlider != null) {
            if (cameraView.zoomSupported) {
                handler.postDelayed(new ZoomInitTask(this), 100);
            } else {
                zoomSlider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call pushes back sliderShownTime, while at most one AutoHideTask thread exists at a
     * time.
     */
    final void showZoomSlider() {
        if (zoomSlider != null && cameraView.zoomSupported) {
            sliderShownTime = System.currentTimeMillis();
            zoomSlider.setVisibility(View.VISIBLE);
            if (sliderThread == null) {
                sliderThread = new Thread(new AutoHideTask(this));
                sliderThread.start();
            }
        }
    }

    /**
     * A toast must be created on the main thread, so calls from other threads are posted to the
     * handler, unless the activity is finishing or the handler has been nulled in onDestroy.
     */
    final void requestZoomHint() {
        if (DeviceUtils.isMainThread()) {
            showZoomToast();
        } else if (!isFinishing() && handler != null) {
            handler.post(new ControlStartTask(this));
        }
    }

    /**
     * Cancelling the previous toast keeps repeated zoom attempts from queuing several toasts.
     */
    final void showZoomToast() {
        if (zoomToast != null) {
            zoomToast.cancel();
        }
        zoomToast = Toast.makeText(this, R.string.gw_zoom_not_support, Toast.LENGTH_SHORT);
        zoomToast.show();
    }

    /**
     * Switches to the surface overlay only when software face tracking applies; the tracking start
     * itself always goes through the orientation gate.
     */
    static void startFaceDetection(Main main) {
        if (CameraView.isSwFaceTracking(main)) {
            main.showSurfaceFace();
        }
        main.runAfterOrientationCheck(new RefreshTask(main));
    }

    final void updateZoomSlider() {
        if (zoomSlider != null) {
            if (DeviceUtils.isMainThread()) {
                syncZoomSlider();
            } else if (!isFinishing() && handler != null) {
                handler.post(new ControlStopTask(this));
            }
        }
    }

    /**
     * Closes the panel when it is both selected and visible; any other state opens it. The
     * "FaceTracking" tag set on opening is what updateRotation checks before turning the options.
     */
    static void toggleFacePanel(Main main) {
        if (main.faceModeButton.isSelected() && main.facePanel.getVisibility() == View.VISIBLE) {
            main.faceModeButton.setSelected(false);
            main.facePanel.removeAllViews();
            main.facePanel.setVisibility(View.GONE);
            main.facePanel.setTag(null);
            if (main.cameraController.hasPendingKey()) {
                HintBar.show(main, main.getString(R.string.Stop) + main.getString(R.string.Face_Mode), Toast.LENGTH_SHORT,
                        main.uiRotation);
            }
            if (main.cameraController != null) {
                main.cameraController.clearKeyStack();
            }
            main.resetPanels();
        } else {
            main.showFacePanel();
            main.inflateFacePanel();
            main.faceModeButton.setSelected(true);
            main.facePanel.setTag("FaceTracking");
        }
    }

    /**
     * The listener is detached around setProgress so that the programmatic value does not reach
     * seekBarListener as a zoom request. The slider's maximum follows the camera, which can change
     * after a camera switch.
     */
    final void syncZoomSlider() {
        if (zoomSlider != null) {
            if (cameraView.getMaxZoom() != zoomSlider.getMax()) {
                zoomSlider.setMax(cameraView.getMaxZoom());
            }
            zoomSlider.setOnSeekBarChangeListener(null);
            zoomSlider.setProgress(cameraView.getCurrentZoom());
            zoomSlider.setOnSeekBarChangeListener(seekBarListener);
            showZoomSlider();
        }
    }

    /**
     * Active tracking is reset before switching cameras, and the zoom slider is handled again
     * afterwards because zoom support can differ between cameras.
     */
    static void switchCamera(Main main) {
        main.resetPanels();
        main.cameraView.switchCamera();
        main.hideZoomSlider();
    }

    /**
     * Each call refreshes panelShownTime, and an OverlayTimeoutTask thread starts only if none is
     * running.
     */
    final void showFacePanel() {
        if (facePanel != null) {
            panelShownTime = System.currentTimeMillis();
            facePanel.setVisibility(View.VISIBLE);
            if (panelThread == null) {
                panelThread = new Thread(new OverlayTimeoutTask(this));
                panelThread.start();
            }
        }
    }

    /**
     * Values outside 1 to 3 leave the current icon unchanged.
     */
    final void updateFlashIcon() {
        if (flashMode == 1) {
            flashButton.setImageResource(R.drawable.allproj_magicwand_flash_auto);
        } else if (flashMode == 2) {
            flashButton.setImageResource(R.drawable.allproj_magicwand_flash_on);
        } else if (flashMode == 3) {
            flashButton.setImageResource(R.drawable.allproj_magicwand_flash_off);
        }
    }

    /**
     * The gallery button shows the newer of the newest images in the capture and photo directories.
     * On equal timestamps the capture entry wins. With no usable image, the default gallery icon
     * is shown.
     */
    void loadLastThumbnail() {
        if (galleryButton != null) {
            Bitmap bitmap = null;
            File fileA = new File(StoragePaths.getCaptureDir());
            File fileB = new File(StoragePaths.getPhotoDir());
            PhotoFileFilter imageFilter = new PhotoFileFilter(this);

            File latestCapture = null;
            File latestPhoto = null;
            File imageA;
            File imageB;
            File image;

            if (fileA.exists()) {
                // A folder that cannot be listed gives null, which is treated the same as an empty
                // one.
                File[] files = fileA.listFiles(imageFilter);
                if (files != null && files.length > 0) {
                    latestCapture = com.torrodor.integration.Main.newestFile(files);
                }
            }
            if (fileB.exists()) {
                File[] files = fileB.listFiles(imageFilter);
                if (files != null && files.length > 0) {
                    latestPhoto = com.torrodor.integration.Main.newestFile(files);
                }
            }
            imageA = latestCapture;
            imageB = latestPhoto;

            if (imageA != null && imageB != null) {
                if (imageA.lastModified() < imageB.lastModified()) {
                    image = imageB;
                } else {
                    image = imageA;
                }
            } else if (imageA != null) {
                image = imageA;
            } else if (imageB != null) {
                image = imageB;
            } else {
                image = null;
            }

            // The image is decoded at squareSize on both sides; a decode that yields null falls
            // back to the default icon.
            if (image != null && image.isFile()) {
                bitmap = imageLoader.decodeBitmapWithOptions(image, new ImageSize(squareSize, squareSize));
            }
            if (bitmap == null) {
                galleryButton.setImageResource(R.drawable.allproj_media_gallery);
            } else {
                galleryButton.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Starts tracking through the controller's long-press handling; trackButton must be non-null
     * here.
     */
    final void startTracking() {
        cameraController.onLongPress();
        trackButton.setSelected(true);
    }

    /**
     * Clears the overlays, flags and key stack, then asks the dock for its status.
     */
    final void stopTracking() {
        stopFaceDetection();
        cameraController.clearFlags();
        cameraController.clearKeyStack();
        trackButton.setSelected(false);
        deviceManager.requestDockStatus();
    }

    /**
     * A photo through the gesture controller's self-timer: it counts down timerSeconds first,
     * and shoots at once when the timer is off.
     */
    final void takeSnapshot() {
        cameraController.startCountdown(new TimerCountdownListener(this));
    }

    /**
     * Builds the screen in one pass. Later steps depend on earlier ones: sideMargin is needed
     * before the bars are sized, cameraView before the zoom and face views, and the deviceManager
     * and effectManager before the face views and the gesture controller that share them.
     */
    @Override
    protected final void initialize() {
        setContentView(GwLayouts.activity_main);

        AppInit.initialize();

        imageLoader = new ImageDisplayer();

        ActivityStack.getInstance();
        ActivityStack.addActivity(this);

        AppInit.setPaths(Environment.getExternalStorageDirectory() + "/Fiedora", StoragePaths.getPhotoDir(),
                StoragePaths.getCacheDir(), StoragePaths.getCaptureDir(),
                StoragePaths.getRootDir() + "ImageIcon", StoragePaths.getRootDir() + "Capture",
                StoragePaths.getCaptureDir());

        // The config value is expected to be a JSON integer array, for example "[0,3,5]" gives 0,
        // 3 and 5. A parse error is printed and leaves only the entries read so far.
        String timerSecJson = ConfigManager.getInstance().getString("Gw", "stickTimerSec");
        timerOptions.clear();
        try {
            JSONArray jsonArray = new JSONArray(timerSecJson);
            int count = jsonArray.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    timerOptions.add(jsonArray.getInt(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (timerOptions == null || timerOptions.size() == 0) {
            timerOptions.add(0);
            timerOptions.add(1);
            timerOptions.add(2);
        }

        // Initializes the speech library with the app id taken from string resources.
        SpeechUtility.createUtility(Main.this, "appid=" + getString(R.string.iflytek_cloud_app_id));

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        soundPool = new SoundPlayer(this);
        soundPool.loadSound(1, GwDrawableIds.secondId);
        soundPool.loadSound(2, GwDrawableIds.firstId);

        // Same derivation as on the field: 242 px at 1920x1080. A screen narrower than 1.33 times
        // its height makes this negative.
        sideMargin = (displayMetrics.widthPixels - (int) (displayMetrics.heightPixels * 1.33f)) / 2;
        squareSize = sideMargin;
        cameraView = (CameraView) findViewById(GwIds.camera_view);
        cameraView.setSaveListener(soundPool);
        cameraView.setCaptureListener(new RecordingStateListener(this));
        cameraView.setFaceListener(new FaceDetectionStateListener(this));

        topBar = (LinearLayout) findViewById(GwIds.top_bar);
        ViewGroup.LayoutParams topParams = topBar.getLayoutParams();
        topParams.width = sideMargin;
        toggleButton = (ImageView) findViewById(GwIds.toggle_button);
        muteButton = (ImageView) findViewById(GwIds.mute_button);
        timerButton = (ImageView) findViewById(GwIds.timer_button);
        cameraSwitchButton = (ImageView) findViewById(GwIds.camera_switch_button);
        flashButton = (ImageView) findViewById(GwIds.flash_button);

        soundOff = PrefsStore.getShutterSound(Main.this);
        if (muteButton != null) {
            muteButton.setSelected(!soundOff);
        }
        // Restores the flash mode saved in preferences and draws its icon before any button is
        // clicked.
        flashMode = PrefHelper.getFlashMode(Main.this);
        updateFlashIcon();

        ToolbarClickListener toolbarClick = new ToolbarClickListener(this);
        toggleButton.setOnClickListener(toolbarClick);
        if (muteButton != null) {
            muteButton.setOnClickListener(toolbarClick);
        }
        timerButton.setOnClickListener(toolbarClick);
        cameraSwitchButton.setOnClickListener(toolbarClick);
        flashButton.setOnClickListener(toolbarClick);
        sideButton = (ImageView) findViewById(GwIds.side_button);
        if (sideButton != null) {
            sideButton.setOnClickListener(toolbarClick);
        }

        extraButton = (ImageView) findViewById(GwIds.extra_button);
        if (extraButton != null) {
            extraButton.setOnClickListener(toolbarClick);
        }

        bottomBar = (LinearLayout) findViewById(GwIds.bottom_bar);
        ViewGroup.LayoutParams bottomParams = bottomBar.getLayoutParams();
        bottomParams.width = squareSize;
        faceModeButton = (ImageView) findViewById(GwIds.face_mode_button);
        faceModeButton.setVisibility(View.VISIBLE);
        photoModeButton = (ImageView) findViewById(GwIds.photo_mode_button);
        videoModeButton = (ImageView) findViewById(GwIds.video_mode_button);
        shutterButton = (ImageView) findViewById(GwIds.shutter_button);

        galleryButton = (ImageView) findViewById(GwIds.gallery_button);

        photoModeButton.setSelected(true);
        videoModeButton.setSelected(false);
        shutterButton.setImageResource(R.drawable.allproj_magicwand_take);
        loadLastThumbnail();

        MainButtonClickListener modeClick = new MainButtonClickListener(this);
        faceModeButton.setOnClickListener(modeClick);
        shutterButton.setOnClickListener(modeClick);
        galleryButton.setOnClickListener(modeClick);
        photoModeButton.setOnClickListener(modeClick);
        videoModeButton.setOnClickListener(modeClick);

        zoomSlider = (VerticalSeekBar) findViewById(GwIds.zoom_slider);

        if (zoomSlider != null) {
            zoomSlider.setMax(cameraView.getMaxZoom());
        }
        // Zoom starts at 0 on every launch, and the slider's visibility is settled right away.
        cameraView.setCurrentZoom(0);
        hideZoomSlider();

        facePanel = (LinearLayout) findViewById(GwIds.face_panel);
        ViewGroup.LayoutParams panelParams = facePanel.getLayoutParams();
        // Face panel width is sideMargin plus 1 dp, for example 242 + 3 = 245 px at density 3.
        panelParams.width = (displayMetrics.widthPixels - (int) (displayMetrics.heightPixels * 1.33f)) / 2 + (int) (1 * displayMetrics.density);
        controlBar = (ViewGroup) findViewById(GwIds.control_bar);
        statusText = (TextView) findViewById(GwIds.status_text);

        deviceManager = new BleDockManager(this);
        device = deviceManager.getDockClient();
        refreshDeviceState();
        // A dock that is already connected when the screen opens is sent the INIT command at once.
        if (device != null && device.connected) {
            device.getDeviceName();
            device.sendSimple(BleCommands.INIT);
        }

        effectManager = new ShutterController(this, soundPool, cameraView);

        View controlOverlay = LayoutInflater.from(this).inflate(GwLayouts.tip_overlay, null);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        this.addContentView(controlOverlay, viewParams);

        tipText = (TextView) controlOverlay.findViewById(GwIds.tip_text);
        PrefHelper.applyTextStyle(tipText);
        tipIcon = (ImageView) controlOverlay.findViewById(GwIds.tip_icon);
        int padding;
        // Padding is 8 percent of the longer side: 0.08 * 1920 = 153.6, truncated to 153 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            padding = (int) (displayMetrics.widthPixels * 0.08f);
        } else {
            padding = (int) (displayMetrics.heightPixels * 0.08f);
        }
        tipIcon.setPadding(padding, padding, padding, padding);
        faceView = (StickFaceView) findViewById(GwIds.face_view);
        faceView.setFaceListener(effectManager);
        faceView.setCameraView(cameraView);
        faceView.setStickListener(deviceManager);
        faceView.setHintView(tipText);
        faceView.setStickView(tipIcon);
        faceView.setFrameListener(new CaptureStatusListener(this));

        if (AppSettings.isLateBeautyEnabled()) {
            faceView.setStickImage(R.drawable.basic_bg_face_beauty);
        } else {
            faceView.setStickImage(R.drawable.gw_facetracking_frame);
        }
        // Initial hardware face listener; switchToFaceView and showSurfaceFace replace it later.
        cameraView.setStateListener(new FaceDetectionHandler(this));

        faceSurface = (StickFaceSurfaceView) findViewById(GwIds.face_surface);
        faceSurface.setZOrderOnTop(true);
        faceSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        faceSurface.setCamera(cameraView);
        faceSurface.setController(deviceManager);
        faceSurface.setHintText(tipText);
        faceSurface.setHintImage(tipIcon);
        faceSurface.setListener(effectManager);
        faceSurface.setCallback(new RecordStatusListener(this));
        if (AppSettings.isLateBeautyEnabled()) {
            faceSurface.setFaceResource(R.drawable.basic_bg_face_beauty);
        } else {
            int resId = WFApp.getInstance().getResourceId("drawable", "basic_bg_face");
            if (resId > 0) {
                faceSurface.setFaceResource(resId);
            }
        }

        cameraView.setFaceRectListener(new FaceRectListener(this));
        cameraView.setPreviewSizeListener(new PreviewSizeHandler(this));

        // The controller shares the dock manager, the camera and both face views, so its flags and
        // key stack are what isTracking and stopFaceDetection read and clear.
        cameraController = new CameraGestureController(deviceManager, cameraView, faceView, faceSurface);
        cameraController.setListener(new CameraModeHandler(this));
        handler.postDelayed(initTask, 1500);

        timerLayout = (RotateLayout) findViewById(GwIds.timer_layout);
        previewImage = (ImageView) findViewById(GwIds.preview_image);
        timerText = (TextView) findViewById(GwIds.timer_text);
        trackButton = (ImageView) findViewById(GwIds.track_button);
        trackButton.setOnClickListener(new SelectToggleClickListener(this));

        rotatableLayout = (RotateLayout) findViewById(GwIds.rotate_layout);
        if (rotatableLayout != null) {
            rotateHelper = new DragController(rotatableLayout, true);
            rotateHelper.setListener(new RefreshListener(this));
        }
        overlayLayout = (FrameLayout) findViewById(GwIds.overlay_layout);
        containerLayout = (FrameLayout) findViewById(GwIds.container_layout);

        gestureListener = new SwipeGestureListener();
        gestureListener.setCallback(new ModeChangeListener(this));
        GestureDetector detector = new GestureDetector(gestureListener);
        GestureTouchListener touchListener = new GestureTouchListener(detector);
        cameraView.setOnTouchListener(touchListener);

        // An empty config default becomes 1. A stored value missing from the options is replaced
        // by the first nonzero option: with options [0, 3, 5] and a stored 10, the result is 3;
        // with [2, 5], it is 2.
        String timerSecDefStr = ConfigManager.getInstance().getString("Gw", "stickTimerSecDef");
        int timerSecDef = !TextUtils.isEmpty(timerSecDefStr) ? Integer.parseInt(timerSecDefStr) : 1;
        timerSeconds = PrefsStore.getTimerSec(Main.this, timerSecDef);
        if (!timerOptions.contains(timerSeconds)) {
            if (timerOptions.get(0) == 0) {
                timerSeconds = timerOptions.get(1);
            } else {
                timerSeconds = timerOptions.get(0);
            }
        }
        updateTimerIcon();

        hintView = new DisplayRotator(this, R.layout.hint_popup);
        // Only created here; onResume enables it and onPause disables it.
        orientationListener = new OrientationListener(this, this);

        DeviceInfo.writeDeviceInfo(this);
    }

    /**
     * Closes face tracking in the UI: the face button is unselected, detection flags are cleared,
     * the panel is emptied and untagged so it is rebuilt next time, and both views are told
     * whether the controller still counts as tracking.
     */
    public final void resetPanels() {
        if (faceModeButton != null) {
            faceModeButton.setSelected(false);
        }
        stopFaceDetection();
        if (facePanel != null) {
            facePanel.removeAllViews();
            facePanel.setVisibility(View.GONE);
            facePanel.setTag(null);
        }
        if (faceView != null) {
            faceView.setDetecting(isTracking());
        }
        if (faceSurface != null) {
            faceSurface.setTracking(isTracking());
        }
    }

    @Override
    public final void onPhoneRinging() {
        PrefsStore.setExposureValue(this, 0);
    }

    @Override
    public final void onCropStarted() {
    }

    @Override
    public final void onCropFinished() {
    }

    /**
     * Removes this activity from the app-wide ActivityStack after the normal finish.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.getInstance();
        ActivityStack.removeActivity(this);
    }

    /**
     * While recording, back stops the recording instead of leaving, and does nothing during the
     * first two seconds.
     */
    @Override
    public void onBackPressed() {
        if (cameraView.recording) {
            showControls();
        } else {
            finish();
        }
    }

    /**
     * After disconnecting the dock and stopping location updates, it swaps in an empty content
     * view and drops the view and device references. Because handler is nulled here, the posting
     * helpers check handler before use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            deviceManager.disconnectDock();
        }
        if (cameraView != null) {
            cameraView.stopLocation();
        }
        setContentView(new View(this));
        displayMetrics = null;
        cameraView = null;
        topBar = null;
        toggleButton = null;
        muteButton = null;
        timerButton = null;
        cameraSwitchButton = null;
        flashButton = null;
        faceModeButton = null;
        shutterButton = null;
        galleryButton = null;
        bottomBar = null;
        statusText = null;
        handler = null;
        faceView = null;
        faceSurface = null;
        hintView = null;
        unsupportedDialog = null;
        unsupportedAllDialog = null;
        deviceManager = null;
        device = null;
        facePanel = null;
        setContentView(new View(this));
        System.gc();
        System.runFinalization();
        PrefsStore.setExposureValue(this, 0);
    }

    /**
     * Restores brightness unless that feature is disabled, stops both scans, and ends any
     * recording; setting recordStartTime to 0 first makes showControls pass its two-second guard.
     * It then resets dock connections, cancels the controller, closes the panels and turns off
     * orientation updates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.getInstance();
        if (!AppConfig.isScreenBrightnessIncreaseDisabled()) {
            restoreBrightness();
        }
        stopBleScan();
        if (connectionMonitor != null) {
            connectionMonitor.stopScan();
        }
        if (cameraView != null && cameraView.recording) {
            recordStartTime = 0L;
            showControls();
        }
        if (deviceManager != null) {
            deviceManager.resetConnections();
        }
        if (cameraController != null) {
            cameraController.cancelAll();
        }
        resetPanels();
        enableControls();
        orientationListener.disable();
    }

    /**
     * Refreshes the gallery thumbnail and re-registers the dock listeners when the screen comes
     * back from being stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        loadLastThumbnail();
        refreshDeviceState();
    }

    /**
     * Finishes at once if the device cannot report orientation. updateRotation then applies any
     * turn made while paused, before both scans restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getInstance();
        if (!AppConfig.isScreenBrightnessIncreaseDisabled()) {
            saveBrightness();
        }
        String analyticsName = getString(R.string.ga_stick);
        if (analyticsName != null) {
            Analytics.getInstance().sendScreen(analyticsName);
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            HintBar.show(Main.this, "Can't DetectOrientation", Toast.LENGTH_SHORT, uiRotation);
            finish();
        }
        updateRotation();
        if (connectionMonitor != null) {
            connectionMonitor.startScan();
        }
        startBleScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Drops everything still queued on handler, including initTask, the flash report and posted
     * orientation actions; uiHandler is not cleared here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
