/*
 * Runs the main camera screen for a phone paired over Bluetooth LE with a dock client and a remote
 * client. initialize builds the preview, side toolbars, overlays, face tracker and panorama
 * capture. Button taps, swipe gestures and device callbacks then lead to face tracking, panoramas,
 * video recording, time-lapse and move-path recording. Most listener classes take the activity in
 * their constructor and call back through the static helpers here, which read and write its
 * package-private fields directly. A single RelativeLayout, panelLayout, holds whichever drop-down
 * menu is open, and its tag names that menu so the toggles and rotation code can tell menus apart.
 * Device orientation, snapped to 90-degree steps, is combined with the display rotation in
 * updateRotation, and the lifecycle methods pause, resume and release scanning, tracking, camera
 * and device clients.
 */
package com.torrodor.integration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.adapter.DurationListAdapter;
import com.torrodor.adapter.SpeedListAdapter;
import com.torrodor.animation.ViewAnimations;
import com.torrodor.app.AnalyticsTracker;
import com.torrodor.app.AppConfig;
import com.torrodor.app.BleDeviceScanner;
import com.torrodor.app.SettingIntentFactory;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.StatusCallback;
import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraParams;
import com.torrodor.camera.CameraView;
import com.torrodor.camera.FaceSurfaceView;
import com.torrodor.camera.FaceTrackingController;
import com.torrodor.camera.FaceView;
import com.torrodor.camerasettings.DragController;
import com.torrodor.camerasettings.SettingsPopup;
import com.torrodor.camerasettings.CameraSettingsBuilder;
import com.torrodor.capture.ShutterController;
import com.torrodor.device.Connect;
import com.torrodor.device.DeviceListPopup;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.dialog.AlertPopup;
import com.torrodor.dialog.ErrorDialog;
import com.torrodor.dialog.HintBar;
import com.torrodor.dialog.TipHelper;
import com.torrodor.gesture.GestureTouchListener;
import com.torrodor.gesture.SwipeGestureListener;
import com.torrodor.gui.PanoramaActivity;
import com.torrodor.lib.CustomActivity;
import com.torrodor.lib.PrefHelper;
import com.torrodor.lib.PrefsStore;
import com.torrodor.gimbal.GimbalController;
import com.torrodor.gimbal.GimbalTarget;
import com.torrodor.panorama.PanoramaCapture;
import com.torrodor.panorama.StitchCallback;
import com.torrodor.rotate.ui.RotateLayout;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.Sound;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.VerticalSeekBar;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Main extends CustomActivity {
    /**
     * Time the current recording started, from System.currentTimeMillis. stopRecording and
     * finishMoveRecording act only once more than 2000 ms have passed since it. onPause sets it to
     * 0 so that this check passes there.
     */
    Long recordStartTime;
    /**
     * Type passed to cameraView.startRecording, stored by startRecording together with whether the
     * front camera was in use at the start.
     */
    int recordType;
    boolean recordFrontCamera;
    TextView tipText;
    FaceView faceView;
    BleDockManager deviceManager;
    FaceTrackingController faceTracker;
    ProgressDialog progressDialog;
    PanoramaCapture panorama;
    private SoundPlayer soundPlayer;
    HintBar closerHint;
    ErrorDialog faceTrackingErrorDialog;
    private SwipeGestureListener swipeListener;
    /**
     * Set to the handshake time when initialize finds the dock already connected.
     */
    long connectTime;
    ShutterController shutterController;
    DisplayMetrics displayMetrics;
    Thread zoomHideThread;
    Runnable flashModeRunnable;
    PopupWindow movePopup;
    PopupWindow timeLapsePopup;
    ListView pointList;
    View addPointFooter;
    ThumbnailAdapter pointAdapter;
    /**
     * Move-path flags. resetMoveState clears all four, together with the move popups, the point
     * list and the motion path.
     */
    boolean moveRunning;
    boolean moveRecording;
    boolean moveReturning;
    boolean moveDone;
    int timeLapseInterval;
    int timeLapseDuration;
    TextView durationText;
    Runnable moveRunnable;
    GimbalController motionPath;
    long lastPointTime;
    DragController arcController;
    /**
     * Written in onPause and passed to applyFaceTrackingMode in onResume. It is 0 when the
     * face-tracking button was not highlighted.
     */
    private int savedFaceTrackingMode;
    private TextView faceHintText;
    private ImageView faceHintImage;
    FaceSurfaceView faceSurfaceView;
    ImageDisplayer imageLoader;
    boolean videoFaceTrackingAuto;
    boolean rotateAlertLinear;
    boolean flashDropDown;
    private boolean gimbalDefaultBackCamera;
    private boolean gimbalPanoramaRecoverFacing;
    boolean showFaceTrackingErrorToast;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Kept so a new zoom-not-supported toast can cancel the previous one.
     */
    private Toast zoomToast;
    int faceTrackingMode;
    long moveStartTime;
    long moveStopTime;
    DeviceListPopup devicePopup;
    BleDeviceScanner bleScanner;
    SettingsPopup settingsPopup;
    long zoomShowTime;
    CameraView cameraView;
    ViewGroup leftPanel;
    ImageView switchCameraButton;
    ImageView flashButton;
    ImageView galleryButton;
    ViewGroup rightPanel;
    ImageView fiebotButton;
    ImageView faceTrackingButton;
    ImageView funButton;
    ImageView videoButton;
    ImageView settingsButton;
    ImageView deviceButton;
    VerticalSeekBar zoomSeekBar;
    RelativeLayout panelLayout;
    FrameLayout settingsLayout;
    FrameLayout deviceLayout;
    private RotateLayout arcLayout;
    RotateLayout recordLayout;
    RotateLayout recordFaceTrackingLayout;
    ImageView recordDot;
    ImageView recordStopButton;
    ImageView recordFaceTrackingButton;
    TextView recordTimeText;
    /**
     * Width in pixels of each side panel, worked out in initialize. It is also used as the square
     * size for gallery and video thumbnails.
     */
    int sidePanelWidth = 0;
    Handler recordHandler = new Handler();
    /**
     * Flash mode: 1 auto, 2 on, 3 off, matching the icons chosen in updateFlashIcon. It is loaded
     * from PrefHelper in initialize and changed through onFlashClicked.
     */
    int flashMode = 1;
    Handler uiHandler = new Handler();
    /**
     * Device orientation snapped by onOrientationChanged to 0, 90, 180 or 270.
     */
    int deviceOrientation = 0;
    private OrientationEventListener orientationListener = null;
    /**
     * Counter-rotation applied to icons and panels, equal to (360 - screenRotation) % 360.
     * screenRotation is the display rotation plus deviceOrientation. updateRotation sets both.
     */
    int uiRotation = 0;
    int screenRotation = 0;
    private View rotateHintView = null;
    /**
     * Each alert field also serves as a showing flag: its show method does nothing while the field
     * is set, and its clear helper nulls it so the next call builds a new popup.
     */
    AlertPopup connectAlert = null;
    AlertPopup faceRecognitionAlert = null;
    AlertPopup faceRecognitionUnsupportedAlert = null;
    AlertPopup extraAlert = null;
    /**
     * Read by resetRecordUi: when true, the dock command is sent again after the recording overlay
     * is torn down.
     */
    boolean faceTrackingBeforeRecord = false;
    /**
     * Read from configuration in initialize. Above 0, the video button opens a normal/fast choice
     * menu; at 0 or below it starts recording at once.
     */
    int videoFastType = 0;
    /**
     * Held by startLeScan and stopLeScan so that a start and a stop on different threads cannot
     * interleave on bluetoothAdapter and leScanCallback.
     */
    private Object scanLock = new Object();
    StitchCallback panoramaCallback = new PanoramaCallbackImpl(this);
    long recordInterval = 1000L;
    SeekBar.OnSeekBarChangeListener zoomSeekBarListener = new ZoomSeekBarListener(this);
    Runnable moveTickRunnable = new ClockTickTask(this);
    /**
     * Move-path key points in the order they were added. pointAdapter shows them in the move
     * popup.
     */
    List<PhotoItem> movePoints = new ArrayList<>();
    /**
     * A separate ClockTickTask instance from moveTickRunnable. Handler.removeCallbacks matches
     * runnables by identity, so removing one never cancels the other.
     */
    Runnable recordTimerRunnable = new ClockTickTask(this);
    private long lastBackPressTime = 0L;
    // Move path key points: the dock's reported position, asked with REQUEST_POSITION.
    int reportedPan;
    int reportedTilt;
    boolean waitingForPosition;
    boolean positionReceived;
    Runnable positionReplyTask;
    Runnable positionTimeoutTask = new ResetCaptureTask(this);
    boolean pointsConfirmed;
    boolean speedConfirmed;
    long recordedDuration;
    long lastDockScanTime;
    long lastRemoteScanTime;
    long scanInterval = 3000L;

    /**
     * Shows the zoom bar only when the camera supports zoom and stamps zoomShowTime. It starts a
     * HideZoomBarTask thread only when zoomHideThread is empty; while that field is set, further
     * calls just refresh the timestamp and visibility. clearZoomHideThread empties the field so a
     * later call can start a new thread.
     */
    final void showZoomBar() {
        if (zoomSeekBar != null && cameraView.zoomSupported) {
            zoomShowTime = System.currentTimeMillis();
            zoomSeekBar.setVisibility(View.VISIBLE);
            if (zoomHideThread == null) {
                zoomHideThread = new Thread(new HideZoomBarTask(this));
                zoomHideThread.start();
            }
        }
    }

    final void showFlashMenu() {
        // Inflated against panelLayout only to get RelativeLayout params. showPanelNextTo then
        // positions the view and attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.allproj_icon_menu_flash, panelLayout, false);
        showPanelNextTo(flashButton, view);
        View autoView = view.findViewById(R.id.flash_auto);
        View onView = view.findViewById(R.id.flash_on);
        View offView = view.findViewById(R.id.flash_off);
        // One listener instance, given all three option views, serves every option.
        FlashModeClickListener listener = new FlashModeClickListener(this, autoView, onView, offView);
        autoView.setOnClickListener(listener);
        onView.setOnClickListener(listener);
        offView.setOnClickListener(listener);
        // Highlights the current mode. A flashMode outside 1 to 3 leaves all three options
        // unselected.
        if (flashMode == 1) {
            autoView.setSelected(true);
        } else if (flashMode == 2) {
            onView.setSelected(true);
        } else if (flashMode == 3) {
            offView.setSelected(true);
        }
        // With rotateAlertLinear, showPanelNextTo rotates the whole panel. Otherwise only each
        // icon is turned and the panel layout stays upright.
        if (!rotateAlertLinear) {
            autoView.setRotation(uiRotation);
            onView.setRotation(uiRotation);
            offView.setRotation(uiRotation);
        }
    }

    /**
     * Any value other than 1, 2 or 3 keeps the icon that is already set.
     */
    final void updateFlashIcon() {
        if (flashMode == 1) {
            flashButton.setImageResource(R.drawable.allproj_flashlight_auto);
        } else if (flashMode == 2) {
            flashButton.setImageResource(R.drawable.allproj_flashlight_on);
        } else if (flashMode == 3) {
            flashButton.setImageResource(R.drawable.allproj_flashlight_off);
        }
    }

    /**
     * Leaves the move and time-lapse flows. Each popup's dismiss listener is removed before
     * dismiss, so PopupWindow does not call it for this dismissal. Both fields are nulled even
     * when the popup was not showing.
     */
    static void closePopups(Main main) {
        if (main.movePopup != null && main.movePopup.isShowing()) {
            main.movePopup.setOnDismissListener(null);
            main.movePopup.dismiss();
        }
        main.movePopup = null;
        if (main.timeLapsePopup != null && main.timeLapsePopup.isShowing()) {
            main.timeLapsePopup.setOnDismissListener(null);
            main.timeLapsePopup.dismiss();
        }
        main.timeLapsePopup = null;
        // Also clears the point list, the move flags and the motion path, and shows the side
        // panels again.
        main.resetMoveState();
    }

    /**
     * Sets the gallery button to a thumbnail of the newest photo or video. It runs from
     * initialize, onRestart and onResume, and does nothing while galleryButton is null.
     */
    private void updateGalleryThumbnail() {
        Bitmap bitmap = null;
        if (galleryButton != null) {
            File photoDir = new File(StoragePaths.getPhotoDir());
            File videoDir = new File(StoragePaths.getVideoDir());
            MediaFileFilter filter = new MediaFileFilter(this);
            File[] photos;
            File latest;
            // In each folder the entry with the latest lastModified is taken, and of the photo and
            // video candidates the one with the later lastModified wins. With neither, the default
            // gallery icon is shown. The thumbnail is decoded as a sidePanelWidth square.
            if (photoDir.exists() && (photos = photoDir.listFiles(filter)) != null && photos.length > 0) {
                latest = newestFile(photos);
            } else {
                latest = null;
            }
            File[] videos;
            File latestVideo;
            if (videoDir.exists() && (videos = videoDir.listFiles(filter)) != null && videos.length > 0) {
                latestVideo = newestFile(videos);
            } else {
                latestVideo = null;
            }
            if (latest != null && latestVideo != null) {
                if (latest.lastModified() < latestVideo.lastModified()) {
                    latest = latestVideo;
                }
            } else if (latest == null) {
                if (latestVideo != null) {
                    latest = latestVideo;
                } else {
                    latest = null;
                }
            }
            // isFile skips a directory or a file removed since the listing.
            // decodeBitmapWithOptions can still return null, and that also falls back to the
            // default icon.
            if (latest != null && latest.isFile()) {
                bitmap = imageLoader.decodeBitmapWithOptions(latest, new ImageSize(sidePanelWidth, sidePanelWidth));
            }
            if (bitmap == null) {
                galleryButton.setImageResource(R.drawable.allproj_media_gallery);
            } else {
                galleryButton.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Needs a non-empty array because files[0] is read first; both callers check length > 0. On a
     * tie the earlier entry is kept, because only a strictly later lastModified replaces it.
     */
    public static File newestFile(File[] files) {
        File newest = files[0];
        for (File file : files) {
            if (file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * 功能标题无选中
     */
    final void clearFaceTrackingSelection() {
        // setViewSelected skips ids that are not in the hierarchy, so this can run whether or not
        // the face-tracking menu is open.
        setViewSelected(R.id.image_red, false);
        setViewSelected(R.id.image_yellow, false);
        setViewSelected(R.id.image_yellowtop, false);
        setViewSelected(R.id.image_yellowbottom, false);
    }

    @SuppressLint("InflateParams")
    final void showFaceTrackingMenu() {
        // Order matters: the four ids below are looked up through the activity, so they are found
        // only after showPanelNextTo has added the panel to panelLayout.
        View view = LayoutInflater.from(this).inflate(R.layout.allproj_icon_menu03, panelLayout, false);
        showPanelNextTo(faceTrackingButton, view);
        ControlButtonClickListener listener = new ControlButtonClickListener(this);
        findViewById(R.id.image_red).setOnClickListener(listener);
        findViewById(R.id.image_yellow).setOnClickListener(listener);
        findViewById(R.id.image_yellowtop).setOnClickListener(listener);
        findViewById(R.id.image_yellowbottom).setOnClickListener(listener);
        if (!rotateAlertLinear) {
            findViewById(R.id.image_red).setRotation(uiRotation);
            findViewById(R.id.image_yellow).setRotation(uiRotation);
            findViewById(R.id.image_yellowtop).setRotation(uiRotation);
            findViewById(R.id.image_yellowbottom).setRotation(uiRotation);
        }
    }

    /**
     * 显示功能菜单
     */
    @SuppressLint("InflateParams")
    final void showFunMenu() {
        // Gimbal products get a different layout. Both layouts must contain all four ids, because
        // the lookups below are used without null checks.
        View view = ProductPrefs.isChosenGimbal(this)
                ? LayoutInflater.from(this).inflate(R.layout.allproj_icon_menu04, panelLayout, false)
                : LayoutInflater.from(this).inflate(R.layout.allproj_icon_d1_menu, panelLayout, false);
        showPanelNextTo(funButton, view);
        ActionButtonClickListener listener = new ActionButtonClickListener(this);
        findViewById(R.id.image_ptz).setOnClickListener(listener);
        findViewById(R.id.image_panoramic).setOnClickListener(listener);
        findViewById(R.id.image_sphere).setOnClickListener(listener);
        findViewById(R.id.image_sphere_ex).setOnClickListener(listener);
        if (!rotateAlertLinear) {
            findViewById(R.id.image_ptz).setRotation(uiRotation);
            findViewById(R.id.image_panoramic).setRotation(uiRotation);
            findViewById(R.id.image_sphere).setRotation(uiRotation);
            findViewById(R.id.image_sphere_ex).setRotation(uiRotation);
        }
    }

    /**
     * panelLayout's tag names the open menu. If the panel is hidden, this menu opens. If it is
     * open with tag "FaceTracking", it closes and tracking is refreshed. If another tag is set,
     * this menu is shown in the same panel. If it is open with no tag, it closes. A running
     * panorama is cancelled in every case.
     */
    static void toggleFaceTrackingMenu(Main main) {
        if (main.panelLayout.getVisibility() == View.GONE) {
            main.panelLayout.setVisibility(View.VISIBLE);
            main.showFaceTrackingMenu();
            main.faceTrackingButton.setSelected(true);
            main.panelLayout.setTag("FaceTracking");
        } else if (main.panelLayout.getTag() != null) {
            if (main.panelLayout.getTag().equals("FaceTracking")) {
                main.panelLayout.setVisibility(View.GONE);
                main.panelLayout.setTag(null);
                if (main.faceTracker != null) {
                    main.faceTracker.refreshTracking();
                }
            } else {
                main.panelLayout.setVisibility(View.VISIBLE);
                main.showFaceTrackingMenu();
                main.faceTrackingButton.setSelected(true);
                main.panelLayout.setTag("FaceTracking");
            }
        } else {
            main.panelLayout.setVisibility(View.GONE);
            main.panelLayout.setTag(null);
        }
        main.cancelPanorama();
    }

    /**
     * Builds the move-path popup once and reuses it while movePopup is set. movePoints is emptied
     * only when a new popup is built, so reopening the same popup keeps its points. resetMoveState
     * and clearMovePopup null the field so that the next call rebuilds it.
     */
    final void showMovePopup() {
        if (movePopup == null) {
            View view = getLayoutInflater().inflate(R.layout.allproj_show_menu, null, false);
            movePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // On older Android releases a PopupWindow handles the back key and outside touches
            // only when a background drawable is set.
            movePopup.setBackgroundDrawable(new BitmapDrawable());
            movePopup.setAnimationStyle(R.style.gw_Popupwindow_Anim);
            movePopup.setOutsideTouchable(false);
            movePopup.setFocusable(true);
            // Giving the root a click listener makes it clickable, so taps on blank areas stop at
            // the popup instead of reaching the preview.
            view.setOnClickListener(new IgnoreClickListener(this));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.findViewById(R.id.menu_allproj_back).setOnClickListener(new ConfirmPopupClickListener(this));
            view.findViewById(R.id.menu_allproj_gifView).setOnClickListener(new MinPointsClickListener(this));
            pointList = (ListView) view.findViewById(R.id.menu_allproj_lvPhotoList);
            movePoints.clear();
            pointAdapter = new ThumbnailAdapter(this);
            pointList.setAdapter(pointAdapter);
            addPointFooter = LayoutInflater.from(this).inflate(R.layout.allproj_show_menu_item_footer, pointList, false);
            // The footer row follows the last point and is the control for adding a new one.
            addPointFooter.setOnClickListener(new StartTimerClickListener(this));
            pointList.addFooterView(addPointFooter);
            // Runs when the popup is dismissed by the user or by openMovePopup. closePopups
            // removes it before dismissing.
            movePopup.setOnDismissListener(new PopupDismissListener(this));
        }
        // The popup is full-screen and focusable, so it takes all touches while shown.
        movePopup.showAtLocation((View) findViewById(R.id.showmenuButton), Gravity.RIGHT, 0, 0);
    }

    /**
     * Clears all four mode highlights and returns the tracker to trackNormal.
     */
    static void resetFaceTrackingMode(Main main) {
        main.clearFaceTrackingSelection();
        if (main.faceTracker != null) {
            main.faceTracker.trackNormal();
        }
    }

    /**
     * Ends a move-path recording. Requests within 2000 ms of recordStartTime are ignored, and
     * recording and move state stay as they are. Otherwise the camera stops or pauses according to
     * isNormalRecording, the dock is switched to photo mode and asked for status, and all move
     * state is reset.
     */
    final void finishMoveRecording() {
        if (System.currentTimeMillis() - recordStartTime > 2000L) {
            if (cameraView.isNormalRecording()) {
                cameraView.stopRecording();
            } else {
                cameraView.pauseRecording();
            }
            deviceManager.getModeSwitch().selectPhoto();
            deviceManager.requestDockStatus();
            resetMoveState();
        }
    }

    /**
     * After a camera switch, resumes the preview and clears both face overlays. initZoomBar runs
     * again because it rereads zoomSupported from cameraView for the new camera.
     */
    static void onCameraSwitched(Main main) {
        if (main.cameraView != null) {
            main.cameraView.resumeAfterCapture();
        }
        if (main.faceView != null) {
            main.faceView.resetState();
        }
        if (main.faceSurfaceView != null) {
            main.faceSurfaceView.reset();
        }
        main.initZoomBar();
    }

    /**
     * Returns the screen to its normal state after a move-path flow. The popup fields are only
     * nulled here, not dismissed; closePopups dismisses them first. The recording timer and any
     * pending moveRunnable are removed from recordHandler, and the motion path is stopped before
     * it is dropped.
     */
    final void resetMoveState() {
        recordHandler.removeCallbacks(recordTimerRunnable);
        recordLayout.setVisibility(View.GONE);
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
        recordFaceTrackingLayout.setVisibility(View.GONE);
        // Stops record face tracking only when its button is on. resetRecordUi, by contrast, stops
        // it unconditionally.
        if (recordFaceTrackingButton.isSelected()) {
            stopRecordFaceTracking();
        }
        movePopup = null;
        timeLapsePopup = null;
        pointList = null;
        addPointFooter = null;
        pointAdapter = null;
        moveRunning = false;
        moveRecording = false;
        moveReturning = false;
        moveDone = false;
        durationText = null;
        if (moveRunnable != null) {
            recordHandler.removeCallbacks(moveRunnable);
            moveRunnable = null;
        }
        if (motionPath != null) {
            motionPath.stop();
            motionPath = null;
        }
        deviceManager.requestDockStatus();
    }

    /**
     * A running motion path is handled by finishMoveRecording. Otherwise the same 2000 ms minimum
     * applies before the camera stops or pauses and the recording overlay is reset.
     */
    final void stopRecording() {
        if (motionPath != null) {
            finishMoveRecording();
        } else if (System.currentTimeMillis() - recordStartTime > 2000L) {
            if (cameraView.isNormalRecording()) {
                cameraView.stopRecording();
            } else {
                cameraView.pauseRecording();
            }
            deviceManager.getModeSwitch().selectPhoto();
            resetRecordUi();
        }
    }

    /**
     * When configuration requires an explicit choice and the user has not made it, a tip is shown
     * and nothing starts. Otherwise video face tracking starts, the button is highlighted and the
     * dock command is sent.
     */
    final void startRecordFaceTracking() {
        AppConfig.getInstance();
        if (AppConfig.isVideoFaceTrackingChoice() && !PrefsStore.getChoiceVideoFaceTracking(this)) {
            showTip(null, getString(R.string.gw_tip_open_video_face_tracking), -1);
        } else {
            faceTracker.startVideoFaceTracking();
            recordFaceTrackingButton.setSelected(true);
            deviceManager.sendDockCommand();
        }
    }

    /**
     * Stops and refreshes the tracker, clears the button highlight and asks the dock for its
     * status.
     */
    final void stopRecordFaceTracking() {
        faceTracker.stopFaceTracking();
        faceTracker.refreshTracking();
        recordFaceTrackingButton.setSelected(false);
        deviceManager.requestDockStatus();
    }

    /**
     * Hides the recording overlays, shows both side panels and stops record face tracking. If
     * tracking was on before the recording, the dock command is sent again.
     */
    void resetRecordUi() {
        recordHandler.removeCallbacks(recordTimerRunnable);
        recordLayout.setVisibility(View.GONE);
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
        recordFaceTrackingLayout.setVisibility(View.GONE);
        stopRecordFaceTracking();
        if (faceTrackingBeforeRecord) {
            deviceManager.sendDockCommand();
        }
    }

    /**
     * Reverses showArcControl by hiding the arc control and enabling the toolbar icons. onPause
     * calls it so no icon stays disabled across a pause.
     */
    final void setIconsEnabled() {
        if (arcController != null) {
            arcController.hide();
        }
        setViewEnabled(switchCameraButton, true);
        setViewEnabled(flashButton, true);
        setViewEnabled(fiebotButton, true);
        setViewEnabled(faceTrackingButton, true);
        setViewEnabled(deviceButton, true);
        setViewEnabled(funButton, true);
        setViewEnabled(videoButton, true);
        setViewEnabled(settingsButton, true);
        setViewEnabled(galleryButton, true);
    }

    /**
     * True only when a dock client exists and reports connected.
     */
    static boolean isDockConnected(Main main) {
        return main.deviceManager.getDockClient() != null && main.deviceManager.getDockClient().connected;
    }

    /**
     * Shows the not-connected alert once; further calls do nothing until clearConnectAlert nulls
     * the field. The popup is rotated to screenRotation before showing, and updateRotation keeps
     * it rotated while it is open.
     */
    static void showConnectAlert(Main main) {
        if (main.connectAlert == null) {
            main.connectAlert = new AlertPopup(main, R.layout.gw_alert_popup);
            main.connectAlert.setRotation(main.screenRotation);
            main.connectAlert.show(main.getString(R.string.Non_connected), main.getString(R.string.faceTracking_StartError),
                    main.getString(R.string.Connect), new ConnectClickListener(main), main.getString(R.string.Cancel),
                    new CancelConnectClickListener(main));
        }
    }

    /**
     * Maps mode codes to tracker framings: 501 normal, 502 wide, 503 top, 504 bottom. Any other
     * value changes nothing, including the 0 that onPause saves when the face-tracking button is
     * off.
     */
    private void applyFaceTrackingMode(int mode) {
        if (faceTracker != null) {
            if (mode == 501) {
                faceTracker.trackNormal();
            } else if (mode == 502) {
                faceTracker.trackWide();
            } else if (mode == 503) {
                faceTracker.trackTop();
            } else if (mode == 504) {
                faceTracker.trackBottom();
            }
        }
    }

    private void rotateView(int id, int rotation) {
        View view = findViewById(id);
        if (view != null) {
            view.setRotation(rotation);
        }
    }

    private void setViewSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Requires the view to have a parent, which addContentView in showRotateHint provides. After
     * removal the field is cleared so showRotateHint inflates a fresh view.
     */
    private void removeRotateHint(View view) {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            rotateHintView = null;
        }
    }

    /**
     * Highlights the chosen button and sets the sweep mode. A FieBot dock starts through
     * startIfReady; any other device must pass isDeviceReady before startPanoramaCapture runs. On
     * failure a connection tip is shown and the highlight removed, and the FieBot branch also
     * hides the menu panel.
     */
    private void startPanorama(View view, int mode) {
        if (view != null) {
            view.setSelected(true);
        }
        panorama.setSweepMode(mode);
        if (DeviceMatcher.isFieBotDock(deviceManager)) {
            if (!panorama.startIfReady()) {
                showTip(getString(R.string.Invalid), getString(R.string.Dock_connection_failure), -1);
                if (view != null) {
                    view.setSelected(false);
                }
                panelLayout.setVisibility(View.GONE);
            }
        } else if (panorama.isDeviceReady()) {
            startPanoramaCapture();
        } else {
            showTip(getString(R.string.Invalid), getString(R.string.Dock_connection_failure), -1);
            if (view != null) {
                view.setSelected(false);
            }
        }
    }

    /**
     * Positions a drop-down panel beside the button that opened it and adds the panel, plus an
     * arrow, to panelLayout. The panel is centred vertically on the anchor and pushed out from
     * whichever side panel holds the anchor. It is then clamped or shifted depending on the
     * rotation mode.
     */
    private void showPanelNextTo(View anchor, View panel) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // Vertical centre of the anchor in its parent's coordinates. For nested anchors, the tops
        // of the parents are added below to reach side-panel coordinates.
        int centerY = (anchor.getTop() + anchor.getBottom()) / 2;
        int leftMargin;
        int rightMargin;
        // An anchor placed directly in a side panel puts the menu just past that panel's width,
        // measured from the left or the right edge.
        if (anchor.getParent() == leftPanel) {
            leftMargin = leftPanel.getWidth();
            rightMargin = 0;
        } else if (anchor.getParent() == rightPanel) {
            rightMargin = rightPanel.getWidth();
            leftMargin = 0;
        } else {
            // For a nested anchor, the loop climbs until a parent sits directly in a side panel,
            // adding each top offset on the way. It relies on such an ancestor existing.
            ViewGroup parent = (ViewGroup) anchor.getParent();
            centerY += parent.getTop();
            while (parent.getParent() != leftPanel && parent.getParent() != rightPanel) {
                parent = (ViewGroup) parent.getParent();
                centerY += parent.getTop();
            }
            // The margin comes from that ancestor's edge. For the left panel it is the ancestor's
            // right edge. For the right panel it is the distance from the ancestor's left edge to
            // the panel's far side.
            if (parent.getParent() == leftPanel) {
                leftMargin = parent.getRight();
                rightMargin = 0;
            } else if (parent.getParent() == rightPanel) {
                rightMargin = rightPanel.getWidth() - parent.getLeft();
                leftMargin = 0;
            } else {
                rightMargin = 0;
                leftMargin = 0;
            }
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        // Example: an anchor centre of 400 and a panel height of 120 give a topMargin of 340.
        layoutParams.topMargin = centerY - layoutParams.height / 2;
        panelLayout.addView(panel);
        View arrow;
        // A positive leftMargin marks a left-side anchor, and the arrow layout is chosen by side.
        if (layoutParams.leftMargin > 0) {
            arrow = LayoutInflater.from(this).inflate(R.layout.allproj_arrow, panelLayout, false);
        } else {
            arrow = LayoutInflater.from(this).inflate(R.layout.allproj_arrow_r, panelLayout, false);
        }
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // An arrow with no size in its layout is not added. Otherwise the arrow takes the panel's
        // old margin and the panel moves further out by the arrow's width.
        if (arrowParams.height > 0 || arrowParams.width > 0) {
            arrowParams.topMargin = centerY - arrowParams.height / 2;
            arrowParams.leftMargin = layoutParams.leftMargin;
            arrowParams.rightMargin = layoutParams.rightMargin;
            if (layoutParams.leftMargin > 0) {
                layoutParams.leftMargin += arrowParams.width;
            } else {
                layoutParams.rightMargin += arrowParams.width;
            }
            panelLayout.addView(arrow);
        }
        // In linear mode the whole panel is rotated. At 0 or 180 degrees the top margin is clamped
        // between 0 and the right panel's bottom. At 90 or 270 degrees the panel turns about its
        // centre, so its visual width becomes its height. The side margin is then shifted by
        // (height - width) / 2 to keep the visual edge at the margin; for example, width 300 and
        // height 100 give -100.
        if (rotateAlertLinear) {
            if (uiRotation != 90 && uiRotation != 270) {
                if (layoutParams.topMargin < 0) {
                    layoutParams.topMargin = 0;
                } else if (layoutParams.topMargin + layoutParams.height > rightPanel.getBottom()) {
                    layoutParams.topMargin = rightPanel.getBottom() - layoutParams.height;
                }
            } else if (layoutParams.leftMargin > 0) {
                layoutParams.leftMargin += (layoutParams.height - layoutParams.width) / 2;
            } else {
                layoutParams.rightMargin += (layoutParams.height - layoutParams.width) / 2;
            }
            panel.setRotation(uiRotation);
        } else if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + layoutParams.height > rightPanel.getBottom()) {
            layoutParams.topMargin = rightPanel.getBottom() - layoutParams.height;
        }
    }

    private static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    static void onOrientationChanged(Main main, int orientation) {
        // ORIENTATION_UNKNOWN is reported when the device lies flat; in that case the last
        // orientation is kept.
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(orientation - main.deviceOrientation);
            // Only a change of more than 60 degrees, measured the short way round, is taken.
            // Starting from 0, a reading of 350 is 10 away and ignored. A reading of 70 is
            // accepted and snaps to 90, and 290 is 70 away and snaps to 270. This keeps readings
            // near a 45-degree boundary from flipping back and forth.
            if ((diff > 180 ? 360 - diff : diff) > 60) {
                // snap to the nearest multiple of 90 degrees
                int snapped = (orientation + 45) / 90 * 90 % 360;
                // updateRotation runs only when the snapped value actually changes.
                if (snapped != main.deviceOrientation) {
                    main.deviceOrientation = snapped;
                    main.updateRotation();
                }
            }
        }
    }

    /**
     * Highlights or clears the menu icon for a mode code from 501 to 504, the same codes
     * applyFaceTrackingMode uses. Other codes are ignored.
     */
    static void setFaceTrackingModeSelected(Main main, int mode, boolean selected) {
        switch (mode) {
            case 501:
                main.setViewSelected(R.id.image_red, selected);
                break;
            case 502:
                main.setViewSelected(R.id.image_yellow, selected);
                break;
            case 503:
                main.setViewSelected(R.id.image_yellowtop, selected);
                break;
            case 504:
                main.setViewSelected(R.id.image_yellowbottom, selected);
                break;
            default:
                break;
        }
    }

    static void savePhoto(Main main, Bitmap bitmap) {
        // The file is named fiebot_ plus the current time in milliseconds and placed in the photo
        // folder.
        String path = StoragePaths.getPhotoDir() + File.separator + "fiebot_" + System.currentTimeMillis() + ".jpg";
        // The button shows the bitmap only after the file is written. An IOException is only
        // printed, and the button update, media scan and library notification are then skipped.
        try {
            BitmapFiles.saveBitmap(bitmap, path);
            main.galleryButton.setImageBitmap(bitmap);
            main.galleryButton.setVisibility(View.VISIBLE);
            DensityUtil.scanFiles(WFApp.getInstance(), new String[]{path}, true);
            PhotoHelper.notifyPhotoChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void removeHintView(Main main, View view) {
        main.removeRotateHint(view);
    }

    /**
     * Plays the zoom-fade animation on the gesture's label. A capture of the given type starts
     * only if the shutter controller still exists.
     */
    static void onGestureShot(Main main, TextView view, int type) {
        ViewAnimations.playZoomFade(view);
        if (main.shutterController != null) {
            main.shutterController.startCapture(type);
        }
    }

    /**
     * Appends a confirmed point. While the move popup is open, the list is refreshed and scrolled
     * to position size, which is the footer row, so the add control stays in view.
     */
    static void addMovePoint(Main main, PhotoItem point) {
        main.movePoints.add(point);
        if (main.pointList != null) {
            main.pointAdapter.notifyDataSetChanged();
            main.pointList.setSelection(main.movePoints.size());
        }
    }

    /**
     * Builds a single-button alert that the back key cannot close. Nothing is shown while the
     * activity is finishing.
     */
    static void showAlert(Main main, String title, String message) {
        DialogDismissListener listener = new DialogDismissListener(main);
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(main.getString(R.string.OK), listener);
        builder.setCancelable(false);
        if (!main.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Handles a finished recording and does nothing unless videoPath is a file. The thumbnail is
     * decoded as a sidePanelWidth square and passed to the UI thread through runOnUiThread, so
     * this method may be called off the UI thread. The file is then renamed into the video folder
     * as fiebot_ plus the time in milliseconds, keeping its extension, and registered with its
     * duration.
     */
    static void saveVideo(Main main, String videoPath, String thumbnailPath, long duration) {
        File file = new File(videoPath);
        if (file.isFile()) {
            Bitmap bitmap = main.imageLoader.decodeBitmapWithOptions(thumbnailPath,
                    new ImageSize(main.sidePanelWidth, main.sidePanelWidth));
            main.runOnUiThread(new SetImageTask(main, bitmap));
            // The extension is the text after the last dot; for example, clip.mov gives mov. A
            // path with no dot gets mp4.
            String extension = videoPath.lastIndexOf(".") >= 0 ? videoPath.substring(videoPath.lastIndexOf(".") + 1) : "mp4";
            String target = StoragePaths.getVideoDir() + File.separator + "fiebot_" + System.currentTimeMillis() + "."
                    + extension;
            file.renameTo(new File(target));
            PhotoHelper.addVideo(target, duration);
        }
    }

    /**
     * Drives the gimbal through the recorded points. The listener gets repeat and the original
     * point count. totalDelay is split evenly over the segments between points: 3 points and 6000
     * give 3000 per segment, and the first point gets delay 0. With one point, totalDelay stays as
     * given. A result of 0 becomes 1. The start sound plays only when repeat is 1.
     */
    static void playMovePath(Main main, List list, int repeat, int totalDelay) {
        if (repeat == 1) {
            Sound.play();
        }
        int size = list.size();
        main.motionPath = new GimbalController(main.deviceManager);
        main.motionPath.setListener(new IndexedStateListener(main, repeat, size));
        List<GimbalTarget> points = new ArrayList<>();
        if (size != 1) {
            size--;
            totalDelay /= size;
        }
        if (totalDelay == 0) {
            totalDelay = 1;
        }
        int index = 0;
        // The list is raw and every element is cast to PhotoItem, so callers must pass PhotoItem
        // lists. Each item's x becomes the pan and its y the tilt.
        for (PhotoItem item : (List<PhotoItem>) list) {
            GimbalTarget point = new GimbalTarget();
            point.setPan(item.x);
            point.setTilt(item.y);
            if (index == 0) {
                point.setDelay(0);
            } else {
                point.setDelay(totalDelay);
            }
            points.add(point);
            index++;
        }
        main.motionPath.start(points);
    }

    /**
     * Both buttons share one listener, which receives force. setCancelable(false) stops the back
     * key and outside taps from closing the dialog, so the user must pick a button.
     */
    static void showFirmwareUpdateDialog(Main main, boolean force) {
        FirmwareUpdateListener listener = new FirmwareUpdateListener(main, force);
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(main.getString(R.string.ispAlertTitle));
        builder.setMessage(main.getString(R.string.ispMsgBarDialog));
        builder.setPositiveButton(main.getString(R.string.ispUpdate), listener);
        builder.setNegativeButton(main.getString(R.string.Cancel), listener);
        builder.setCancelable(false);
        if (!main.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Runs the firmware transfer on a new background thread so the UI thread is not blocked during
     * the transfer.
     */
    static void updateFirmware(Main main, byte[] data) {
        new Thread(new FirmwareUpdateTask(main, data)).start();
    }

    /**
     * TipHelper is initialised on every call and rotated to uiRotation. A DismissDialogRunnable is
     * posted on uiHandler to run 1000 ms later.
     */
    final void showTip(String title, String message, int icon) {
        TipHelper.init(this);
        TipHelper.show(this, title, message, icon);
        TipHelper.setRotation(uiRotation);
        uiHandler.postDelayed(new DismissDialogRunnable(this), 1000L);
    }

    /**
     * Same toggle as the face-tracking menu, with two differences: a visible panel tagged "Fun" or
     * untagged simply closes, and closing does not refresh tracking.
     */
    static void toggleFunMenu(Main main) {
        if (main.panelLayout.getVisibility() == View.GONE) {
            main.panelLayout.setVisibility(View.VISIBLE);
            main.showFunMenu();
            main.funButton.setSelected(true);
            main.panelLayout.setTag("Fun");
        } else if (main.panelLayout.getTag() != null && !main.panelLayout.getTag().equals("Fun")) {
            main.panelLayout.setVisibility(View.VISIBLE);
            main.showFunMenu();
            main.funButton.setSelected(true);
            main.panelLayout.setTag("Fun");
        } else {
            main.panelLayout.setVisibility(View.GONE);
            main.panelLayout.setTag(null);
        }
        main.cancelPanorama();
    }

    /**
     * 显示快速摄影面板
     */
    static void toggleVideoMenu(Main main) {
        // When a fast-video type is configured, the button toggles a normal/fast choice panel
        // tagged "Video". Otherwise it records directly, with type 1 for a FieBot dock and 2 for
        // other devices. The analytics event records whether camera id 1 is active, the id
        // isFrontCamera treats as the front camera.
        if (main.videoFastType > 0) {
            if (main.panelLayout.getVisibility() != View.GONE && main.panelLayout.getTag().equals("Video")) {
                main.panelLayout.setVisibility(View.GONE);
                main.panelLayout.setTag(null);
            } else {
                main.panelLayout.setVisibility(View.VISIBLE);
                View view = LayoutInflater.from(main).inflate(R.layout.allproj_icon_menu05, main.panelLayout, false);
                main.showPanelNextTo(main.videoButton, view);
                VideoModeClickListener listener = new VideoModeClickListener(main);
                main.findViewById(R.id.gw_video_normal).setOnClickListener(listener);
                main.findViewById(R.id.gw_video_fast).setOnClickListener(listener);
                if (!main.rotateAlertLinear) {
                    main.findViewById(R.id.gw_video_normal).setRotation(main.uiRotation);
                    main.findViewById(R.id.gw_video_fast).setRotation(main.uiRotation);
                }
                main.videoButton.setSelected(true);
                main.panelLayout.setTag("Video");
            }
        } else {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackVideo(main.deviceManager.getDockClient(), main.cameraView.getCameraId() == 1);
            main.startRecord(DeviceMatcher.isFieBotDock(main.deviceManager) ? 1 : 2, 1);
        }
        main.cancelPanorama();
    }

    /**
     * Prompt about turning Bluetooth on, which the back key cannot close. Its single button is
     * handled by BluetoothOpenListener.
     */
    static void showBluetoothDialog(Main main) {
        BluetoothOpenListener listener = new BluetoothOpenListener(main);
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(main.getString(R.string.BlueTooth));
        builder.setMessage(main.getString(R.string.BlueToothOPEN));
        builder.setPositiveButton(main.getString(R.string.OK), listener);
        builder.setCancelable(false);
        if (!main.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Works only when the arc layout exists. It closes any menu, stops face tracking and shows the
     * arc control at screenRotation. Every toolbar icon stays disabled until setIconsEnabled runs.
     */
    static void showArcControl(Main main) {
        if (main.arcController != null) {
            main.panelLayout.removeAllViews();
            main.clearMenuSelection();
            if (main.isFaceTracking()) {
                main.stopFaceTracking();
            }
            main.arcController.setRotation(main.screenRotation);
            main.arcController.show();
            setViewEnabled(main.switchCameraButton, false);
            setViewEnabled(main.flashButton, false);
            setViewEnabled(main.fiebotButton, false);
            setViewEnabled(main.faceTrackingButton, false);
            setViewEnabled(main.deviceButton, false);
            setViewEnabled(main.funButton, false);
            setViewEnabled(main.videoButton, false);
            setViewEnabled(main.settingsButton, false);
            setViewEnabled(main.galleryButton, false);
        }
    }

    /**
     * Clears zoomHideThread so showZoomBar may start a new hide thread, and returns null.
     */
    static Thread clearZoomHideThread(Main main) {
        main.zoomHideThread = null;
        return null;
    }

    /**
     * Enters the move-path flow. A connected dock gets STOP first, and the toolbars and menu are
     * hidden. A move popup that is already showing is dismissed before showMovePopup shows it
     * again.
     */
    static void openMovePopup(Main main) {
        if (main.deviceManager.getDockClient() != null && main.deviceManager.getDockClient().connected) {
            main.deviceManager.getDockClient().writeData(BleCommands.STOP);
        }
        main.leftPanel.setVisibility(View.GONE);
        main.rightPanel.setVisibility(View.GONE);
        main.panelLayout.setVisibility(View.GONE);
        if (main.videoButton != null) {
            main.videoButton.setSelected(false);
        }
        if (main.movePopup != null && main.movePopup.isShowing()) {
            main.movePopup.dismiss();
        }
        main.showMovePopup();
    }

    /**
     * Clears the field so showTimeLapsePopup builds a new popup on its next call.
     */
    static PopupWindow clearTimeLapsePopup(Main main) {
        main.timeLapsePopup = null;
        return null;
    }

    /**
     * Clears the field so showMovePopup builds a new popup, and empties movePoints, on its next
     * call.
     */
    static PopupWindow clearMovePopup(Main main) {
        main.movePopup = null;
        return null;
    }

    /**
     * Builds the time-lapse popup once and reuses it until timeLapsePopup is cleared. The interval
     * choices are 120, 60, 30, 15 and 5, and the duration choices run from 30 to 1800.
     */
    static void showTimeLapsePopup(Main main) {
        if (main.timeLapsePopup == null) {
            View view = main.getLayoutInflater().inflate(R.layout.allproj_time_lapse_menu, null, false);
            main.timeLapsePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            main.timeLapsePopup.setBackgroundDrawable(new BitmapDrawable());
            main.timeLapsePopup.setAnimationStyle(R.style.gw_Popupwindow_Anim);
            main.timeLapsePopup.setOutsideTouchable(false);
            main.timeLapsePopup.setFocusable(true);
            view.setOnClickListener(new EmptyClickListener(main));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.findViewById(R.id.time_lapse_back).setOnClickListener(new HidePopupClickListener(main));
            GridView intervalGrid = (GridView) view.findViewById(R.id.time_lapse_interval_grid);
            GridView durationGrid = (GridView) view.findViewById(R.id.time_lapse_duration_grid);
            SpeedListAdapter intervalAdapter = new SpeedListAdapter(main, new int[]{120, 60, 30, 15, 5});
            DurationListAdapter durationAdapter = new DurationListAdapter(main, new int[]{30, 60, 180, 300, 600, 1800});
            intervalGrid.setAdapter(intervalAdapter);
            durationGrid.setAdapter(durationAdapter);
            // Each grid's listener is given both adapters, its own first, so a pick in either grid
            // can be combined with the other grid's selection.
            intervalGrid.setOnItemClickListener(new SelectionListener(main, intervalAdapter, durationAdapter));
            durationGrid.setOnItemClickListener(new ReverseSelectionListener(main, durationAdapter, intervalAdapter));
            main.durationText = (TextView) view.findViewById(R.id.time_lapse_duration_text);
            // Fills the duration text for the default selections before any tap.
            main.updateTimeLapseDuration(intervalAdapter.getSelectedSpeed(), durationAdapter.getSelectedDuration());
            view.findViewById(R.id.time_lapse_start).setOnClickListener(
                    new ConfirmSelectionClickListener(main, intervalAdapter, durationAdapter));
            main.timeLapsePopup.setOnDismissListener(new PopupHideListener(main));
        }
        main.timeLapsePopup.showAtLocation((View) main.findViewById(R.id.showmenuButton), Gravity.RIGHT, 0, 0);
    }

    /**
     * Closes menus and cancels a panorama. It then shows the in-screen device list, or opens the
     * Connect activity when the popup is disabled in configuration. The popup and the BLE scanner
     * are each built once. Scanning starts here only when the popup is first made; onResume
     * restarts it later. Face tracking is stopped while the list is open.
     */
    static void showDevicePopup(Main main) {
        main.panelLayout.setVisibility(View.GONE);
        main.cancelPanorama();
        AppConfig.getInstance();
        if (AppConfig.isConnectPopEnabled()) {
            if (main.devicePopup == null) {
                main.devicePopup = new DeviceListPopup(main, main.deviceLayout, main.deviceManager);
                if (main.bleScanner == null) {
                    main.bleScanner = new BleDeviceScanner(main, ProductPrefs.getChoiceProduct(main));
                    main.bleScanner.setListener(new BleScanListener(main));
                }
                main.bleScanner.startScan();
                main.devicePopup.setListener(new DevicePopupListener(main));
            }
            main.devicePopup.show();
            main.devicePopup.setArrowRotation(main.uiRotation);
            if (main.isFaceTracking()) {
                main.panelLayout.removeAllViews();
                main.clearMenuSelection();
                main.stopFaceTracking();
            }
        } else {
            Intent intent = new Intent(main, Connect.class);
            // An existing instance is brought forward instead of a new one being stacked.
            // setFlags replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("From", "Main");
            main.startActivity(intent);
            main.overridePendingTransition(0, 0);
        }
    }

    /**
     * Clears the field so showSettings rebuilds the popup from fresh camera parameters on its next
     * call.
     */
    static SettingsPopup clearSettingsPopup(Main main) {
        main.settingsPopup = null;
        return null;
    }

    static void animateMoveIndicator(Main main) {
        // Plays the blink animation on the fast-move indicator, whose id must be in the current
        // layout.
        ViewAnimations.blink((ImageView) main.findViewById(R.id.move_fast_indicator));
    }

    /**
     * Switches face display to the surface overlay. cameraView starts software detection, the view
     * overlay is cleared and hidden, and preview frames are no longer forwarded. The tracker is
     * pointed at the surface view only. useViewFaceView performs the mirror-image steps.
     */
    static void useSurfaceFaceView(Main main) {
        main.cameraView.startSoftwareFaceDetection();
        main.faceView.clearFaces();
        main.faceView.setVisibility(View.GONE);
        main.faceSurfaceView.clearFaces();
        main.faceSurfaceView.setVisibility(View.VISIBLE);
        main.cameraView.setPreviewFrameListener(null);
        if (main.faceTracker != null) {
            main.faceTracker.setFaceView(null);
            main.faceTracker.setFaceSurfaceView(main.faceSurfaceView);
        }
    }

    /**
     * Shown once until clearFaceRecognitionAlert runs. It offers to change the face recognition
     * setting or to cancel.
     */
    static void showFaceRecognitionAlert(Main main) {
        if (main.faceRecognitionAlert == null) {
            main.faceRecognitionAlert = new AlertPopup(main, R.layout.gw_alert_popup);
            main.faceRecognitionAlert.setRotation(main.screenRotation);
            main.faceRecognitionAlert.show(main.getString(R.string.FR), main.getString(R.string.FR_notSupport),
                    main.getString(R.string.FR_change), new FaceRecognitionChangeListener(main),
                    main.getString(R.string.Cancel), new FaceRecognitionCancelListener(main));
        }
    }

    /**
     * Shown once until clearFaceRecognitionUnsupportedAlert runs. It has only a confirm button.
     */
    static void showFaceRecognitionUnsupportedAlert(Main main) {
        if (main.faceRecognitionUnsupportedAlert == null) {
            main.faceRecognitionUnsupportedAlert = new AlertPopup(main, R.layout.gw_alert_popup);
            main.faceRecognitionUnsupportedAlert.setRotation(main.screenRotation);
            main.faceRecognitionUnsupportedAlert.show(main.getString(R.string.FR),
                    main.getString(R.string.FR_notSupport_all), main.getString(R.string.wf_basic_confirm),
                    new FaceRecognitionConfirmListener(main), null, null);
        }
    }

    static void useViewFaceView(Main main) {
        main.cameraView.stopSoftwareFaceDetection();
        main.faceSurfaceView.clearFaces();
        main.faceSurfaceView.setVisibility(View.GONE);
        main.faceView.clearFaces();
        main.faceView.setVisibility(View.VISIBLE);
        main.cameraView.setPreviewFrameListener(new FaceViewPreviewCallback(main));
        if (main.faceTracker != null) {
            main.faceTracker.setFaceView(main.faceView);
            main.faceTracker.setFaceSurfaceView(null);
        }
    }

    static AlertPopup clearFaceRecognitionAlert(Main main) {
        main.faceRecognitionAlert = null;
        return null;
    }

    static AlertPopup clearFaceRecognitionUnsupportedAlert(Main main) {
        main.faceRecognitionUnsupportedAlert = null;
        return null;
    }

    /**
     * Shown for products that are not gimbals, and for gimbal products when
     * gimbalShowFaceTrackingErrorToast is true in configuration. One dialog object is reused until
     * hideFaceTrackingError dismisses and drops it.
     */
    static void showFaceTrackingError(Main main) {
        if (!ProductPrefs.isChosenGimbal(main) || main.showFaceTrackingErrorToast) {
            if (main.faceTrackingErrorDialog == null) {
                main.faceTrackingErrorDialog = new ErrorDialog(main, main.getString(R.string.faceTracking_Error),
                        main.screenRotation);
            }
            main.faceTrackingErrorDialog.show();
        }
    }

    static void hideFaceTrackingError(Main main) {
        if (main.faceTrackingErrorDialog != null) {
            main.faceTrackingErrorDialog.dismiss();
            main.faceTrackingErrorDialog = null;
        }
    }

    /**
     * isFlashLightDropDown in configuration picks between two behaviours. With the drop-down,
     * panelLayout is emptied and the flash menu toggles like the other menus under the tag
     * "FlashLight". Without it, each tap cycles the mode and applies it to the camera at once.
     */
    static void onFlashClicked(Main main) {
        if (main.flashDropDown) {
            main.panelLayout.removeAllViews();
            if (main.panelLayout.getVisibility() == View.GONE) {
                main.panelLayout.setVisibility(View.VISIBLE);
                main.showFlashMenu();
                main.flashButton.setSelected(true);
                main.panelLayout.setTag("FlashLight");
            } else if (main.panelLayout.getTag() != null) {
                if (main.panelLayout.getTag().equals("FlashLight")) {
                    main.panelLayout.setVisibility(View.GONE);
                    main.panelLayout.setTag(null);
                } else {
                    main.panelLayout.setVisibility(View.VISIBLE);
                    main.showFlashMenu();
                    main.flashButton.setSelected(true);
                    main.panelLayout.setTag("FlashLight");
                }
            } else {
                main.panelLayout.setVisibility(View.GONE);
                main.panelLayout.setTag(null);
            }
        } else {
            // cycle auto -> on -> off
            if (main.flashMode == 1) {
                main.flashMode = 2;
            } else if (main.flashMode == 2) {
                main.flashMode = 3;
            } else if (main.flashMode == 3) {
                main.flashMode = 1;
            }
            main.updateFlashIcon();
            main.cameraView.setFlashMode(main.flashMode);
            // Each tap cancels the pending FlashModeSaveRunnable and posts a new one 2000 ms
            // later. After a burst of quick taps, only the runnable from the last tap runs.
            if (main.uiHandler != null) {
                if (main.flashModeRunnable != null) {
                    main.uiHandler.removeCallbacks(main.flashModeRunnable);
                    main.flashModeRunnable = null;
                }
                main.flashModeRunnable = new FlashModeSaveRunnable(main);
                main.uiHandler.postDelayed(main.flashModeRunnable, 2000L);
            }
        }
    }

    /**
     * Logs the album event with the dock client and opens PhotoActivity.
     */
    static void openGallery(Main main) {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackAlbum(main.deviceManager.getDockClient());
        main.startActivity(new Intent(main, PhotoActivity.class));
    }

    /**
     * Follows the same pattern as showDevicePopup. When enabled in configuration, an in-screen
     * settings popup is built once from the camera's current parameters; otherwise a settings
     * activity opens. Gimbal products get their intent from SettingIntentFactory. Other products
     * get Setting, with the CameraParams stored under its canonical class name.
     */
    static void showSettings(Main main) {
        main.panelLayout.setVisibility(View.GONE);
        main.cancelPanorama();
        AppConfig.getInstance();
        if (AppConfig.isSettingPopEnabled()) {
            if (main.settingsPopup == null) {
                RelativeLayout layout = (RelativeLayout) main.settingsLayout.findViewById(R.id.setting_content);
                main.settingsPopup = new SettingsPopup(main, main.settingsLayout,
                        new CameraSettingsBuilder(main.cameraView.buildCameraParams()).createSettingItems(main, layout,
                                new SettingsChangeListener(main)));
            }
            main.settingsPopup.show();
            main.settingsPopup.setIconRotation(main.uiRotation);
            if (main.isFaceTracking()) {
                main.panelLayout.removeAllViews();
                main.clearMenuSelection();
                main.stopFaceTracking();
            }
        } else {
            Intent intent;
            if (ProductPrefs.isChosenGimbal(main)) {
                intent = SettingIntentFactory.createSettingIntent(main, main.cameraView.buildCameraParams());
            } else {
                CameraParams params = main.cameraView.buildCameraParams();
                intent = new Intent(main, Setting.class);
                intent.putExtra(CameraParams.class.getCanonicalName(), params);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            main.startActivity(intent);
            main.overridePendingTransition(0, 0);
        }
    }

    /**
     * Clears three mode highlights, then handles a fun-menu mode: 10 uses the ptz button, 20 the
     * sphere button and 40 the panoramic button. Picking the mode that is already running cancels
     * it. Picking a different mode cancels the running one and starts the new one.
     */
    final void selectFunMode(int mode) {
        if (findViewById(R.id.image_ptz) != null) {
            findViewById(R.id.image_ptz).setSelected(false);
        }
        if (findViewById(R.id.image_panoramic) != null) {
            findViewById(R.id.image_panoramic).setSelected(false);
        }
        if (findViewById(R.id.image_sphere) != null) {
            findViewById(R.id.image_sphere).setSelected(false);
        }
        if (mode == 10) {
            if (panorama.isRunning()) {
                cancelPanorama();
                if (panorama.getSweepMode() != mode) {
                    startPanorama(findViewById(R.id.image_ptz), mode);
                }
            } else {
                startPanorama(findViewById(R.id.image_ptz), mode);
            }
        } else if (mode == 20) {
            // Mode 20 is refused with a tip unless uiRotation is 0 or 180.
            if (uiRotation != 90 && uiRotation != 270) {
                if (panorama.isRunning()) {
                    cancelPanorama();
                    if (panorama.getSweepMode() != mode) {
                        startPanorama(findViewById(R.id.image_sphere), mode);
                    }
                } else {
                    startPanorama(findViewById(R.id.image_sphere), mode);
                }
            } else {
                showTip(getString(R.string.Invalid), getString(R.string.noRecommand), -1);
            }
        } else if (mode == 40) {
            if (panorama.isRunning()) {
                cancelPanorama();
                // Mode 40 is written with an early return but gives the same toggle behaviour as
                // modes 10 and 20.
                if (panorama.getSweepMode() == mode) {
                    return;
                }
            }
            startPanorama(findViewById(R.id.image_panoramic), mode);
        }
    }

    /**
     * Shows duration / interval as hh:mm:ss inside a coloured font tag. For example, 600 and 5
     * give 120, shown as 00:02:00. 30 and 120 give 0, and a zero result is shown as 00:00:01
     * instead of 00:00:00. interval must not be 0.
     */
    final void updateTimeLapseDuration(int interval, int duration) {
        if (durationText != null) {
            int seconds = duration / interval;
            int hours = seconds / 3600;
            int minutes = seconds / 60 % 60;
            int secs = seconds % 60;
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"#00B1F6\">");
            if (hours < 10) {
                builder.append(0);
            }
            builder.append(hours).append(":");
            if (minutes < 10) {
                builder.append(0);
            }
            builder.append(minutes).append(":");
            if (secs < 10) {
                builder.append(0);
            }
            if (hours == 0 && minutes == 0 && secs == 0) {
                builder.append(1);
            } else {
                builder.append(secs);
            }
            builder.append("</font>");
            durationText.setText(Html.fromHtml(getString(R.string.gw_move_fast_video_duration_title, builder.toString())));
        }
    }

    /**
     * Asks for a new move point at pan x and tilt y. A point closer than 8 in both pan and tilt to
     * the last point is refused: a toast is shown, the add footer is re-enabled and the progress
     * indicator is dismissed. For example, after (100, 50), the point (105, 57) is refused but
     * (108, 50) is accepted, since 8 is not below 8.
     */
    static void addMovePointAt(Main main, int x, int y) {
        PhotoItem point = new PhotoItem(main);
        point.x = x;
        point.y = y;
        PhotoItem last = null;
        if (main.movePoints.size() > 0) {
            last = main.movePoints.get(main.movePoints.size() - 1);
        }
        if (last != null && Math.abs(last.x - point.x) < 8 && Math.abs(last.y - point.y) < 8) {
            Toast.makeText(main, R.string.gw_move_fast_video_point_too_close, Toast.LENGTH_SHORT).show();
            main.addPointFooter.setEnabled(true);
            WFApp.getInstance().dismissProgress();
        } else {
            // Otherwise the next preview frame goes once to PreviewFrameCallback with the new
            // point; the point is not put into movePoints here.
            main.cameraView.camera.setOneShotPreviewCallback(new PreviewFrameCallback(main, point));
        }
    }

    /**
     * Like the update dialog, but with only the update button, so the user cannot decline.
     */
    static void showFirmwareRestartDialog(Main main, boolean force) {
        FirmwareRestartListener listener = new FirmwareRestartListener(main, force);
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle(main.getString(R.string.ispAlertTitle));
        builder.setMessage(main.getString(R.string.ispRestartMsg));
        builder.setPositiveButton(main.getString(R.string.ispUpdate), listener);
        builder.setCancelable(false);
        if (!main.isFinishing()) {
            builder.show();
        }
    }

    static boolean isFiebotDock(Main main) {
        return DeviceMatcher.isFieBotDock(main.deviceManager);
    }

    /**
     * Shows the recording overlay for a move-path recording. Unlike startRecording, it keeps the
     * face-tracking button visible and hides the side panels and menu.
     */
    static void showMoveRecordUi(Main main) {
        main.recordLayout.setVisibility(View.VISIBLE);
        main.recordLayout.setOrientation(main.screenRotation);
        main.recordTimeText.setText("00:00:00");
        main.recordFaceTrackingLayout.setVisibility(View.VISIBLE);
        main.recordFaceTrackingLayout.setOrientation(main.screenRotation);
        main.leftPanel.setVisibility(View.GONE);
        main.rightPanel.setVisibility(View.GONE);
        main.panelLayout.setVisibility(View.GONE);
        if (main.videoButton != null) {
            main.videoButton.setSelected(false);
        }
        main.recordFaceTrackingButton.setVisibility(View.VISIBLE);
    }

    /**
     * 开始录像
     */
    final void startRecord(int type, int playSound) {
        // The sound plays at once. Recording starts 500 ms later through StartRecordingTask, which
        // receives both arguments.
        if (playSound == 1) {
            Sound.play();
        }
        recordHandler.postDelayed(new StartRecordingTask(this, playSound, type), 500L);
    }

    static void startFaceTracking(Main main, int mode) {
        // Starts tracking in the given mode with a callback that handles the start result.
        main.faceTracker.startTracking(mode, new FaceTrackingStartCallback(main));
    }

    /**
     * A gesture during record face tracking stops it and shows a manual-mode tip. Otherwise the
     * tracker switches to the given mode.
     */
    static void onFaceTrackingGesture(Main main, int mode) {
        if (main.recordFaceTrackingButton != null && main.recordFaceTrackingButton.isSelected()) {
            main.stopRecordFaceTracking();
            main.showTip(main.getString(R.string.Manual_Mode), null, R.drawable.allproj_menu_03_hover_selfie);
        } else {
            main.faceTracker.switchTracking(mode);
        }
    }

    /**
     * Zooms the camera and syncs the zoom bar, or shows the not-supported toast when zoom is
     * unavailable. The fast flag goes to the camera unchanged.
     */
    static void zoomIn(Main main, boolean fast) {
        if (main.cameraView.zoomSupported) {
            main.cameraView.zoomIn(fast);
            main.updateZoomBar();
        } else {
            main.showZoomNotSupported();
        }
    }

    /**
     * Closes the menu, clears toolbar highlights and stops face tracking, so tracking is off
     * before selectFunMode can start a panorama.
     */
    static void onFunModeSelected(Main main, int mode) {
        main.panelLayout.removeAllViews();
        main.clearMenuSelection();
        main.stopFaceTracking();
        main.selectFunMode(mode);
    }

    static void zoomOut(Main main, boolean fast) {
        if (main.cameraView.zoomSupported) {
            main.cameraView.zoomOut(fast);
            main.updateZoomBar();
        } else {
            main.showZoomNotSupported();
        }
    }

    static AlertPopup clearConnectAlert(Main main) {
        main.connectAlert = null;
        return null;
    }

    static void setFaceTrackingMode(Main main, int mode) {
        main.applyFaceTrackingMode(mode);
    }

    /**
     * enabled sends the remote command; disabled sends the acknowledgement.
     */
    static void setRemoteEnabled(Main main, boolean enabled) {
        if (enabled) {
            main.deviceManager.sendRemoteCommand();
        } else {
            main.deviceManager.sendRemoteAck();
        }
    }

    /**
     * Returns a new StatusListener bound to this activity on each call.
     */
    static StatusCallback createDeviceCallback(Main main) {
        return new StatusListener(main);
    }

    /**
     * Combines the display rotation, where codes 1 to 3 mean 90, 180 and 270 degrees, with
     * deviceOrientation. For example, display 0 and device 90 give screenRotation 90 and
     * uiRotation 270, while display 90 and device 90 give 180 for both. Open alerts are rotated to
     * screenRotation first.
     */
    final void updateRotation() {
        int displayDegrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case 1:
                displayDegrees = 90;
                break;
            case 2:
                displayDegrees = 180;
                break;
            case 3:
                displayDegrees = 270;
                break;
            default:
                break;
        }
        screenRotation = (displayDegrees + deviceOrientation) % 360;
        uiRotation = (360 - screenRotation) % 360;
        new StringBuilder("ui_rotation:").append(uiRotation);
        if (connectAlert != null) {
            connectAlert.setRotation(screenRotation);
        }
        if (faceRecognitionAlert != null) {
            faceRecognitionAlert.setRotation(screenRotation);
        }
        if (faceRecognitionUnsupportedAlert != null) {
            faceRecognitionUnsupportedAlert.setRotation(screenRotation);
        }
        if (extraAlert != null) {
            extraAlert.setRotation(screenRotation);
        }
        // Both terms are multiples of 90, so exactly one branch below runs. At 0 and 270, rotation
        // is applied and the hint removed, and 270 also posts RecommendToastRunnable after 500 ms.
        // At 90 and 180 the rotate hint is shown instead.
        if (uiRotation == 270) {
            applyRotation();
            removeRotateHint(rotateHintView);
            uiHandler.postDelayed(new RecommendToastRunnable(this), 500L);
        } else if (uiRotation == 180) {
            showRotateHint();
        } else if (uiRotation == 90) {
            showRotateHint();
        } else if (uiRotation == 0) {
            applyRotation();
            removeRotateHint(rotateHintView);
        }
    }

    /**
     * Rotates overlays, toolbar icons and open popups to uiRotation. In linear mode an open menu
     * panel is rebuilt beside its button, because showPanelNextTo's margins depend on rotation;
     * otherwise only its icons turn.
     */
    private void applyRotation() {
        int selected = 0;
        if (faceView != null) {
            faceView.applyRotation(uiRotation);
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.setDisplayRotation(uiRotation);
        }
        if (arcController != null) {
            arcController.setRotation(screenRotation);
        }
        if (tipText != null) {
            tipText.setRotation(uiRotation);
        }
        if (closerHint != null) {
            HintBar.setRotation(uiRotation);
        }
        rotateView(R.id.emerge_cooling, uiRotation);
        rotateView(R.id.flash_switch, uiRotation);
        rotateView(R.id.recent_photo, uiRotation);
        rotateView(R.id.ico_jingyan03, uiRotation);
        rotateView(R.id.ico_jingyan02, uiRotation);
        rotateView(R.id.mode_switch, uiRotation);
        rotateView(R.id.ico_cover, uiRotation);
        rotateView(R.id.ico_jingyan01, uiRotation);
        rotateView(R.id.image_taking, uiRotation);
        if (panelLayout.getTag() != null && panelLayout.getTag().equals("Video") && panelLayout.getVisibility() == View.VISIBLE) {
            if (rotateAlertLinear) {
                View child = panelLayout.getChildAt(0);
                panelLayout.removeAllViews();
                showPanelNextTo(videoButton, child);
            } else {
                findViewById(R.id.gw_video_normal).setRotation(uiRotation);
                findViewById(R.id.gw_video_fast).setRotation(uiRotation);
            }
        } else if (panelLayout.getTag() != null && panelLayout.getTag().equals("FaceTracking")
                && panelLayout.getVisibility() == View.VISIBLE) {
            if (rotateAlertLinear) {
                View child = panelLayout.getChildAt(0);
                // selected starts at 0, which stands for image_red (or flash_auto in the flash
                // branch). A value of -1 means nothing was highlighted, so nothing is re-selected
                // after the rebuild.
                if (!findViewById(R.id.image_red).isSelected()) {
                    if (findViewById(R.id.image_yellow).isSelected()) {
                        selected = 1;
                    } else if (findViewById(R.id.image_yellowtop).isSelected()) {
                        selected = 2;
                    } else if (findViewById(R.id.image_yellowbottom).isSelected()) {
                        selected = 3;
                    } else {
                        selected = -1;
                    }
                }
                panelLayout.removeAllViews();
                showPanelNextTo(faceTrackingButton, child);
                if (selected == 0) {
                    findViewById(R.id.image_red).setSelected(true);
                } else if (selected == 1) {
                    findViewById(R.id.image_yellow).setSelected(true);
                } else if (selected == 2) {
                    findViewById(R.id.image_yellowtop).setSelected(true);
                } else if (selected == 3) {
                    findViewById(R.id.image_yellowbottom).setSelected(true);
                }
            } else {
                findViewById(R.id.image_red).setRotation(uiRotation);
                findViewById(R.id.image_yellow).setRotation(uiRotation);
                findViewById(R.id.image_yellowtop).setRotation(uiRotation);
                findViewById(R.id.image_yellowbottom).setRotation(uiRotation);
            }
        } else if (panelLayout.getTag() != null && panelLayout.getTag().equals("Fun") && panelLayout.getVisibility() == View.VISIBLE) {
            if (rotateAlertLinear) {
                View child = panelLayout.getChildAt(0);
                panelLayout.removeAllViews();
                showPanelNextTo(funButton, child);
            } else {
                findViewById(R.id.image_ptz).setRotation(uiRotation);
                findViewById(R.id.image_panoramic).setRotation(uiRotation);
                findViewById(R.id.image_sphere).setRotation(uiRotation);
                findViewById(R.id.image_sphere_ex).setRotation(uiRotation);
            }
            // Rotating with the fun menu open finishes a running panorama and clears its mode
            // highlights.
            if (panorama.isRunning()) {
                findViewById(R.id.image_ptz).setSelected(false);
                findViewById(R.id.image_panoramic).setSelected(false);
                findViewById(R.id.image_sphere).setSelected(false);
                panorama.finish();
            }
        } else if (panelLayout.getTag() != null && panelLayout.getTag().equals("FlashLight")
                && panelLayout.getVisibility() == View.VISIBLE) {
            if (rotateAlertLinear) {
                View child = panelLayout.getChildAt(0);
                if (!findViewById(R.id.flash_auto).isSelected()) {
                    if (findViewById(R.id.flash_on).isSelected()) {
                        selected = 1;
                    } else if (findViewById(R.id.flash_off).isSelected()) {
                        selected = 2;
                    } else {
                        selected = -1;
                    }
                }
                panelLayout.removeAllViews();
                showPanelNextTo(flashButton, child);
                if (selected == 0) {
                    findViewById(R.id.flash_auto).setSelected(true);
                } else if (selected == 1) {
                    findViewById(R.id.flash_on).setSelected(true);
                } else if (selected == 2) {
                    findViewById(R.id.flash_off).setSelected(true);
                }
            } else {
                findViewById(R.id.flash_auto).setRotation(uiRotation);
                findViewById(R.id.flash_on).setRotation(uiRotation);
                findViewById(R.id.flash_off).setRotation(uiRotation);
            }
        }
        if (TipHelper.isShowing()) {
            TipHelper.setRotation(uiRotation);
        }
        if (devicePopup != null) {
            devicePopup.setArrowRotation(uiRotation);
        }
        if (settingsPopup != null) {
            settingsPopup.setIconRotation(uiRotation);
        }
    }

    /**
     * Rebuilds the full-screen hint on each call. Removing the old view leaves the field null, so
     * a new view is always inflated and added. The title and message depend on the rotation, and
     * the view's tag holds the rotation it was built for.
     */
    private void showRotateHint() {
        removeRotateHint(rotateHintView);
        if (rotateHintView == null) {
            int rotation = uiRotation;
            rotateHintView = LayoutInflater.from(this).inflate(R.layout.allproj_capture_rotate_show, null);
            TextView titleView = (TextView) rotateHintView.findViewById(R.id.gw_hint_title);
            TextView messageView = (TextView) rotateHintView.findViewById(R.id.gw_hint_message);
            if (rotation == 270) {
                titleView.setText(getString(R.string.noRecommand));
            } else if (rotation == 90 || rotation == 180) {
                titleView.setText(getString(R.string.noSupport));
                messageView.setText(getString(R.string.noRecommandMsg));
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addContentView(rotateHintView, params);
            rotateHintView.findViewById(R.id.gw_hint_icon).setRotation(rotation);
            rotateHintView.setOnClickListener(new RotationClickListener(this, rotation));
            rotateHintView.setTag(Integer.valueOf(rotation));
        }
        if (rotateHintView != null) {
            rotateHintView.findViewById(R.id.gw_hint_icon).setRotation(uiRotation);
        }
    }

    /**
     * Starts a normal recording. The overlay is shown at 00:00:00 with the face-tracking button
     * hidden, the camera starts, and front-camera use, start time and type are stored. The timer
     * is restarted with its first tick after 1000 ms, the dock switches to video mode and the stop
     * button is tagged 1.
     */
    static void startRecording(Main main, int type) {
        main.recordLayout.setVisibility(View.VISIBLE);
        main.recordLayout.setOrientation(main.screenRotation);
        main.recordTimeText.setText("00:00:00");
        main.recordFaceTrackingButton.setVisibility(View.GONE);
        main.cameraView.startRecording(type);
        main.recordFrontCamera = main.isFrontCamera();
        main.recordStartTime = System.currentTimeMillis();
        main.recordType = type;
        main.recordHandler.removeCallbacks(main.recordTimerRunnable);
        main.recordHandler.postDelayed(main.recordTimerRunnable, 1000L);
        main.deviceManager.getModeSwitch().selectVideo();
        main.recordStopButton.setTag(Integer.valueOf(1));
    }

    /**
     * Attaches this activity's listeners to the dock and the remote for status, commands,
     * connection and gimbal data. initialize and every onResume call it, creating new listener
     * objects each time.
     */
    private void registerDeviceListeners() {
        deviceManager.setDockCallback(new StatusListener(this));
        deviceManager.setDockStatusListener(new DockCommandListener(this));
        deviceManager.setRemoteConnectCallback(new StateListener(this));
        deviceManager.setRemoteDataListener(new GimbalCommandListener(this));
    }

    /**
     * BLE scanning needs API level 18 and the bluetooth_le feature. The adapter is fetched only
     * when the dock client exists and is not connected, or when the product is in the gimbal
     * family and the remote client exists and is not connected; once fetched it is kept. A scan
     * starts only with Bluetooth on. The same callback object is reused so stopLeScan can stop
     * that scan.
     */
    final void startLeScan() {
        synchronized (scanLock) {
            if (Build.VERSION.SDK_INT >= 18 && getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")
                    && (deviceManager.getDockClient() != null && !deviceManager.getDockClient().connected
                    || ProductPrefs.isGimbalFamily(ProductPrefs.getChoiceProduct(this)) && deviceManager.getRemoteClient() != null
                    && !deviceManager.getRemoteClient().connected)) {
                bluetoothAdapter = ((BluetoothManager) getSystemService("bluetooth")).getAdapter();
            }
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (leScanCallback == null && Build.VERSION.SDK_INT >= 18) {
                    leScanCallback = new BleScanCallback(this);
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
            }
        }
    }

    /**
     * Stops the scan registered with leScanCallback. Does nothing before an adapter has been
     * fetched.
     */
    final void stopLeScan() {
        synchronized (scanLock) {
            if (bluetoothAdapter != null && Build.VERSION.SDK_INT >= 18) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Toasts need the UI thread. On that thread the toast shows directly; from any other thread it
     * is posted to uiHandler, unless the activity is finishing or uiHandler was nulled in
     * onDestroy.
     */
    final void showZoomNotSupported() {
        if (DeviceUtils.isMainThread()) {
            showZoomNotSupportedToast();
        } else if (!isFinishing() && uiHandler != null) {
            uiHandler.post(new ZoomNotSupportedRunnable(this));
        }
    }

    /**
     * Cancelling the previous toast makes quick repeated requests show one toast instead of a
     * queue.
     */
    final void showZoomNotSupportedToast() {
        if (zoomToast != null) {
            zoomToast.cancel();
        }
        zoomToast = Toast.makeText(this, R.string.gw_zoom_not_support, Toast.LENGTH_SHORT);
        zoomToast.show();
    }

    /**
     * Uses the same thread handoff as showZoomNotSupported, and does nothing when the layout has
     * no zoom bar.
     */
    final void updateZoomBar() {
        if (zoomSeekBar != null) {
            if (DeviceUtils.isMainThread()) {
                updateZoomBarNow();
            } else if (!isFinishing() && uiHandler != null) {
                uiHandler.post(new ZoomSeekBarUpdateRunnable(this));
            }
        }
    }

    /**
     * The listener is detached while progress is set, so zoomSeekBarListener does not receive this
     * programmatic change. The bar's maximum follows getMaxZoom, and the bar is shown again.
     */
    final void updateZoomBarNow() {
        if (zoomSeekBar != null) {
            if (cameraView.getMaxZoom() != zoomSeekBar.getMax()) {
                zoomSeekBar.setMax(cameraView.getMaxZoom());
            }
            zoomSeekBar.setOnSeekBarChangeListener(null);
            zoomSeekBar.setProgress(cameraView.getCurrentZoom());
            zoomSeekBar.setOnSeekBarChangeListener(zoomSeekBarListener);
            showZoomBar();
        }
    }

    /**
     * When isNewPanorama is "true" in configuration, it hands over to PanoramaActivity with the
     * sweep mode, releasing the camera first so the new activity can open it. Otherwise it runs
     * the in-screen capture after a tip. Gimbal docks get a gimbal hint with the front camera and
     * a title only with the back camera; other devices get the general hint.
     */
    final void startPanoramaCapture() {
        AppConfig.getInstance();
        if ("true".equalsIgnoreCase(ConfigManager.getInstance().getValue("Gw", "isNewPanorama"))) {
            cameraView.releaseCamera();
            Intent intent = new Intent(this, PanoramaActivity.class);
            intent.putExtra("mode", panorama.getSweepMode());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            if (DeviceMatcher.isGimbalDockDevice(deviceManager.getDockClient())) {
                if (isFrontCamera()) {
                    showTip(getString(R.string.Panorama), getString(R.string.Panorama_gimbal_hint), -1);
                } else {
                    showTip(getString(R.string.Panorama), null, -1);
                }
            } else {
                showTip(getString(R.string.Panorama), getString(R.string.Panorama_hint), -1);
            }
            panorama.startCapture(panoramaCallback);
        }
    }

    /**
     * Camera id 1 is treated as the front camera. Returns false once cameraView is gone.
     */
    final boolean isFrontCamera() {
        return cameraView != null && 1 == cameraView.getCameraId();
    }

    /**
     * With a connected dock, the FieBot icon is lit and the overlays are mirrored or set to front
     * mode only for a FieBot dock. Otherwise the off icon is shown and any running panorama is
     * cancelled.
     */
    final void updateDeviceState() {
        if (deviceManager.getDockClient() != null && deviceManager.getDockClient().connected) {
            fiebotButton.setImageResource(R.drawable.allproj_selector_fiebot_menu01);
            if (faceView != null) {
                faceView.setMirrored(DeviceMatcher.isFieBotDock(deviceManager));
            }
            if (faceSurfaceView != null) {
                faceSurfaceView.setFrontCamera(DeviceMatcher.isFieBotDock(deviceManager));
            }
        } else {
            fiebotButton.setImageResource(R.drawable.allproj_selector_fiebot_menu01_off);
            cancelPanorama();
        }
    }

    /**
     * Does nothing when no panorama exists or none is running.
     */
    final void cancelPanorama() {
        if (panorama != null && panorama.isRunning()) {
            panorama.cancel();
        }
    }

    /**
     * Clears both overlays. The tracker is stopped only when no recording is running, so tracking
     * continues through a recording.
     */
    final void stopFaceTracking() {
        if (faceView != null) {
            faceView.clearFaces();
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.clearFaces();
        }
        if (faceTracker != null && !cameraView.recording) {
            faceTracker.stopFaceTracking();
        }
    }

    /**
     * Starts a type-1 recording with the start sound.
     */
    static void startDefaultRecord(Main main) {
        main.startRecord(1, 1);
    }

    final boolean isFaceTracking() {
        return faceTracker != null ? faceTracker.isTracking() : false;
    }

    /**
     * Clears the highlight on the toolbar buttons that open menus or popups. The flash and gallery
     * buttons are not affected.
     */
    final void clearMenuSelection() {
        fiebotButton.setSelected(false);
        faceTrackingButton.setSelected(false);
        funButton.setSelected(false);
        videoButton.setSelected(false);
        settingsButton.setSelected(false);
    }

    /**
     * With zoom support, ShowZoomBarRunnable is posted 100 ms later; without it, the bar is
     * hidden.
     */
    final void initZoomBar() {
        if (zoomSeekBar != null) {
            if (cameraView.zoomSupported) {
                uiHandler.postDelayed(new ShowZoomBarRunnable(this), 100L);
            } else {
                zoomSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if the layout has no record face-tracking button.
     */
    static void toggleRecordFaceTracking(Main main) {
        if (main.recordFaceTrackingButton != null) {
            if (main.recordFaceTrackingButton.isSelected()) {
                main.stopRecordFaceTracking();
            } else {
                main.startRecordFaceTracking();
            }
        }
    }

    @Override
    protected final void initialize() {
        setContentView(R.layout.gw_allproj_show01);
        videoFaceTrackingAuto = !"true".equals(ConfigManager.getInstance().getValue("Gw", "disableIntegrationVideoFaceTrackingAuto"));
        rotateAlertLinear = "true".equals(ConfigManager.getInstance().getValue("Gw", "isRotateAlertLinLay"));
        flashDropDown = "true".equals(ConfigManager.getInstance().getValue("Gw", "isFlashLightDropDown"));
        gimbalDefaultBackCamera = "true".equals(ConfigManager.getInstance().getValue("Gw", "gimbalDefaultCameraFacingBack"));
        gimbalPanoramaRecoverFacing = !"true".equals(ConfigManager.getInstance().getValue("Gw", "disableGimbalPanoramaRecoverCameraFacing"));
        showFaceTrackingErrorToast = "true".equals(ConfigManager.getInstance().getValue("Gw", "gimbalShowFaceTrackingErrorToast"));
        try {
            // A value that is not an integer falls back to 1, which turns on the fast-video menu;
            // Integer.parseInt also throws NumberFormatException for null.
            videoFastType = Integer.parseInt(ConfigManager.getInstance().getValue("Gw", "fiebotVideoFastType"));
        } catch (NumberFormatException e) {
            videoFastType = 1;
        }
        imageLoader = new ImageDisplayer();
        ActivityStack.getInstance();
        ActivityStack.addActivity(this);
        AppInit.setPaths(Environment.getExternalStorageDirectory() + "/Fiedora", StoragePaths.getVideoDir(),
                StoragePaths.getCacheDir(), StoragePaths.getPhotoDir(),
                StoragePaths.getRootDir() + "ImageIcon", StoragePaths.getRootDir() + "Capture",
                StoragePaths.getPhotoDir());
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.iflytek_cloud_app_id));
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        soundPlayer = new SoundPlayer(this);
        // Sound ids 1 and 2 map to the capture and countdown clips.
        soundPlayer.loadSound(1, R.raw.capture);
        soundPlayer.loadSound(2, R.raw.countdown);
        // width left beside a 4:3 preview, split between both side panels
        sidePanelWidth = (displayMetrics.widthPixels - (int) (displayMetrics.heightPixels * 1.33F)) / 2
                + (int) (1.0F * displayMetrics.density);
        // For example, for sidePanelWidth a 1920 x 1080 screen at density 3 gives (1920 - 1436) /
        // 2 + 3 = 245 pixels per panel.
        cameraView = (CameraView) findViewById(R.id.camera_preview);
        // The back camera is the default only for a chosen gimbal product with
        // gimbalDefaultCameraFacingBack set.
        cameraView.defaultBackCamera = ProductPrefs.isChosenGimbal(this) && gimbalDefaultBackCamera;
        cameraView.setSaveListener(soundPlayer);
        cameraView.setCaptureListener(new RecordingListener2(this));
        cameraView.setZoomListener(new PreviewCaptureListener(this));
        cameraView.setErrorListener(new CameraErrorListener(this));
        cameraView.setFaceListener(new CameraStatusListener(this));
        leftPanel = (ViewGroup) findViewById(R.id.left_view);
        leftPanel.getLayoutParams().width = sidePanelWidth;
        switchCameraButton = (ImageView) findViewById(R.id.emerge_cooling);
        flashButton = (ImageView) findViewById(R.id.flash_switch);
        galleryButton = (ImageView) findViewById(R.id.recent_photo);
        flashMode = PrefHelper.getFlashMode(this);
        updateFlashIcon();
        updateGalleryThumbnail();
        MainClickListener mainClickListener = new MainClickListener(this);
        switchCameraButton.setOnClickListener(mainClickListener);
        flashButton.setOnClickListener(mainClickListener);
        galleryButton.setOnClickListener(mainClickListener);
        rightPanel = (ViewGroup) findViewById(R.id.right_view);
        rightPanel.getLayoutParams().width = sidePanelWidth;
        this.fiebotButton = (ImageView) findViewById(R.id.ico_jingyan03);
        faceTrackingButton = (ImageView) findViewById(R.id.ico_jingyan02);
        deviceButton = (ImageView) findViewById(R.id.ico_cover);
        funButton = (ImageView) findViewById(R.id.mode_switch);
        videoButton = (ImageView) findViewById(R.id.ico_jingyan01);
        settingsButton = (ImageView) findViewById(R.id.image_taking);
        ControlClickListener controlClickListener = new ControlClickListener(this);
        this.fiebotButton.setOnClickListener(controlClickListener);
        faceTrackingButton.setOnClickListener(controlClickListener);
        // deviceButton and zoomSeekBar are optional in the layout; later code checks them for
        // null.
        if (deviceButton != null) {
            deviceButton.setOnClickListener(controlClickListener);
        }
        funButton.setOnClickListener(controlClickListener);
        videoButton.setOnClickListener(controlClickListener);
        settingsButton.setOnClickListener(controlClickListener);
        zoomSeekBar = (VerticalSeekBar) findViewById(R.id.gw_zoom_seek_bar);
        if (zoomSeekBar != null) {
            zoomSeekBar.setMax(cameraView.getMaxZoom());
        }
        cameraView.setCurrentZoom(0);
        initZoomBar();
        panelLayout = (RelativeLayout) findViewById(R.id.bg_two);
        tipText = (TextView) findViewById(R.id.textView_jingyan);
        PrefHelper.applyTextStyle(tipText);
        recordLayout = (RotateLayout) findViewById(R.id.take_photo_delay_view);
        recordDot = (ImageView) findViewById(R.id.record_dot);
        recordTimeText = (TextView) findViewById(R.id.record_time);
        recordStopButton = (ImageView) findViewById(R.id.record_stop);
        recordStopButton.setOnClickListener(new RecordStopClickListener(this));
        recordFaceTrackingLayout = (RotateLayout) findViewById(R.id.take_photo_camera);
        recordFaceTrackingButton = (ImageView) findViewById(R.id.record_face_tracking);
        recordFaceTrackingButton.setOnClickListener(new RecordFaceTrackingClickListener(this));
        arcLayout = (RotateLayout) findViewById(R.id.gw_arc_rotate_layout);
        // The arc control exists only when the layout has its view. showArcControl and
        // setIconsEnabled check it for null.
        if (arcLayout != null) {
            arcController = new DragController(arcLayout, false);
            arcController.setListener(new ViewChangeListener(this));
        }
        deviceLayout = (FrameLayout) findViewById(R.id.gw_arc_rotate_anchor);
        settingsLayout = (FrameLayout) findViewById(R.id.start_layout);
        swipeListener = new SwipeGestureListener();
        swipeListener.setCallback(new RecordingStateListener(this));
        // Touches on the preview pass through the GestureDetector to swipeListener, whose callback
        // is RecordingStateListener.
        GestureDetector detector = new GestureDetector(swipeListener);
        GestureTouchListener touchListener = new GestureTouchListener(detector);
        cameraView.setOnTouchListener(touchListener);
        deviceManager = new BleDockManager(this);
        registerDeviceListeners();
        // Devices that are already connected get a handshake at once, and connectTime records the
        // dock's handshake.
        if (deviceManager.getDockClient().connected) {
            deviceManager.getDockClient().sendSimple(BleCommands.HANDSHAKE);
            connectTime = System.currentTimeMillis();
        }
        if (deviceManager.getRemoteClient().connected) {
            deviceManager.getRemoteClient().sendSimple(BleCommands.GIMBAL_HANDSHAKE);
        }
        shutterController = new ShutterController(this, soundPlayer, cameraView);
        progressDialog = new ProgressDialog(this);
        // The recording overlay is added over the content and holds the face hint text and image
        // used by both face overlays.
        View view = LayoutInflater.from(this).inflate(R.layout.allproj_recording, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addContentView(view, params);
        closerHint = HintBar.create(this, getString(R.string.Closer));
        faceHintText = (TextView) view.findViewById(R.id.gw_error_tip);
        PrefHelper.applyTextStyle(faceHintText);
        faceHintImage = (ImageView) view.findViewById(R.id.gw_facetracking_frame_he);
        int padding;
        // Padding is 8% of the longer screen side; for example, 153 px on a 1920-pixel side.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            padding = (int) (displayMetrics.widthPixels * 0.08F);
        } else {
            padding = (int) (displayMetrics.heightPixels * 0.08F);
        }
        faceHintImage.setPadding(padding, padding, padding, padding);
        faceView = (FaceView) findViewById(R.id.facetracking_frame);
        faceView.setCameraView(cameraView);
        faceView.setGestureSink(deviceManager);
        faceView.setHintView(faceHintText);
        faceView.setFaceIconView(faceHintImage);
        faceView.setResultListener(shutterController);
        faceView.setStateListener(new ModeSwitchListener(this));
        if (AppSettings.isLateBeautyEnabled()) {
            faceView.setIndicatorRes(R.drawable.basic_bg_face_beauty);
        } else {
            faceView.setIndicatorRes(R.drawable.gw_facetracking_frame);
        }
        cameraView.setStateListener(new FaceCallbackListener(this));
        faceView.setCallback(new ProgressDialogListener(this));
        faceView.setOverlayListener(new RecordingListener(this));
        faceSurfaceView = (FaceSurfaceView) findViewById(R.id.face_surface);
        // Z-order on top plus a translucent format lets the face surface draw over the camera
        // preview with its clear areas showing through.
        faceSurfaceView.setZOrderOnTop(true);
        faceSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        faceSurfaceView.setCameraView(cameraView);
        faceSurfaceView.setTracker(deviceManager);
        faceSurfaceView.setHintText(faceHintText);
        faceSurfaceView.setHintImage(faceHintImage);
        faceSurfaceView.setResultListener(shutterController);
        faceSurfaceView.setFrameListener(new SceneModeListener(this));
        if (AppSettings.isLateBeautyEnabled()) {
            faceSurfaceView.setIndicatorResource(R.drawable.basic_bg_face_beauty);
        } else {
            // The indicator is looked up by resource name and applied only when found, that is,
            // when the id is above 0.
            int resourceId = WFApp.getInstance().getResourceId("drawable", "basic_bg_face");
            if (resourceId > 0) {
                faceSurfaceView.setIndicatorResource(resourceId);
            }
        }
        cameraView.setFaceRectListener(new FaceRectListener(this));
        cameraView.setPreviewSizeListener(new PreviewSizeListener(this));
        faceSurfaceView.setListener(new CaptureProgressListener(this));
        // The tracker is built after both overlays and the device manager, because its constructor
        // takes them.
        faceTracker = new FaceTrackingController(this, deviceManager, cameraView, faceView, faceSurfaceView);
        faceTracker.setModeListener(new CameraModeListener(this));
        panorama = new PanoramaCapture(this, cameraView, deviceManager);
        // Gimbal products pass the disableGimbalPanoramaRecoverCameraFacing setting, inverted, to
        // setReopenOnRotate.
        if (ProductPrefs.isChosenGimbal(this)) {
            panorama.setReopenOnRotate(gimbalPanoramaRecoverFacing);
        }
        panorama.setListener(new PanoramaListener(this));
        orientationListener = new OrientationListener(this, this);
    }

    /**
     * Returns to the plain preview. It empties and hides the menu panel, clears toolbar
     * highlights, stops face tracking and cancels a panorama. The overlays' face validity and
     * drawing follow isFaceTracking, since the tracker keeps running during a recording.
     */
    public final void resetUi() {
        panelLayout.removeAllViews();
        stopFaceTracking();
        clearMenuSelection();
        panelLayout.setVisibility(View.GONE);
        panelLayout.setTag(null);
        cancelPanorama();
        if (faceView != null) {
            faceView.setFacesValid(isFaceTracking());
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.setDrawEnabled(isFaceTracking());
        }
    }

    @Override
    public final void onScreenOff() {
        if (cameraView != null && cameraView.recording) {
            if (!cameraView.isNormalRecording()) {
                cameraView.pauseRecording();
            } else {
                cameraView.stopRecording();
            }
        }
        PrefHelper.putPreference(this, "TorroDor", "Recording_State", 0);
    }

    @Override
    public final void onScreenOn() {}

    @Override
    public final void onUserPresent() {}

    @Override
    public void finish() {
        super.finish();
        ActivityStack.getInstance();
        ActivityStack.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (cameraView.recording) {
            stopRecording();
        } else if (motionPath != null) {
            resetMoveState();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            deviceManager.disconnectDock();
            deviceManager.disconnectRemote();
        }
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
        resetRecordUi();
        setContentView(new View(this));
        displayMetrics = null;
        cameraView = null;
        leftPanel = null;
        switchCameraButton = null;
        flashButton = null;
        galleryButton = null;
        rightPanel = null;
        fiebotButton = null;
        faceTrackingButton = null;
        funButton = null;
        videoButton = null;
        settingsButton = null;
        panelLayout = null;
        recordLayout = null;
        recordDot = null;
        recordStopButton = null;
        recordTimeText = null;
        recordFaceTrackingLayout = null;
        recordFaceTrackingButton = null;
        recordHandler = null;
        tipText = null;
        faceView = null;
        faceSurfaceView = null;
        deviceManager = null;
        uiHandler = null;
        faceTracker = null;
        progressDialog = null;
        panorama = null;
        rotateHintView = null;
        closerHint = null;
        connectAlert = null;
        faceRecognitionAlert = null;
        faceRecognitionUnsupportedAlert = null;
        extraAlert = null;
        shutterController = null;
        soundPlayer = null;
        setContentView(new View(this));
        System.gc();
        System.runFinalization();
        PrefHelper.putPreference(this, "TorroDor", "Recording_State", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.getInstance();
        if (!AppConfig.isScreenBrightnessIncreaseDisabled()) {
            restoreBrightness();
        }
        stopLeScan();
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
        if (faceTrackingButton.isSelected()) {
            savedFaceTrackingMode = faceTrackingMode;
        } else {
            savedFaceTrackingMode = 0;
        }
        cancelPanorama();
        setIconsEnabled();
        if (faceView != null) {
            faceView.stopFaceDetection();
        }
        if (cameraView != null && cameraView.recording) {
            // Leaving the screen ends the recording at once, without the 2 s minimum.
            recordStartTime = 0L;
            stopRecording();
        }
        if (deviceManager != null) {
            deviceManager.pauseClients();
        }
        if (faceTracker != null) {
            faceTracker.pause();
        }
        resetUi();
        orientationListener.disable();
        TipHelper.dismiss();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (faceTracker != null) {
            faceTracker.resume();
        }
        updateGalleryThumbnail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getInstance();
        if (!AppConfig.isScreenBrightnessIncreaseDisabled()) {
            saveBrightness();
        }
        String screenName = getString(R.string.ga_fiebot);
        if (screenName != null) {
            Analytics.getInstance().sendScreen(screenName);
        }
        if (faceTracker != null) {
            faceTracker.refreshTracking();
        }
        if (deviceManager != null) {
            deviceManager.resetConnections();
        }
        if (bleScanner != null) {
            bleScanner.startScan();
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            HintBar.show(this, "Can't DetectOrientation", Toast.LENGTH_SHORT, uiRotation);
            finish();
        }
        updateGalleryThumbnail();
        updateRotation();
        updateDeviceState();
        registerDeviceListeners();
        if (faceView != null) {
            faceView.setMirrored(DeviceMatcher.isFieBotDock(deviceManager));
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.setFrontCamera(DeviceMatcher.isFieBotDock(deviceManager));
        }
        applyFaceTrackingMode(savedFaceTrackingMode);
        startLeScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
        }
        if (deviceManager != null) {
            deviceManager.cancelPendingTasks();
        }
    }
}
