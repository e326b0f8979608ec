/*
 * Runs a legacy android.hardware.Camera preview on a SurfaceView and drives still capture, two
 * ways of recording video, zoom, flash, exposure and face tracking. surfaceCreated, switchCamera
 * or restartCamera opens a camera, runs configureParameters to choose preview and picture sizes,
 * focus, rotation and recorder profiles, then starts the preview; releaseCamera tears it down.
 * Fields filled during configuration, such as pictureSizes, profileIds, previewSize and flashMode,
 * are read later by capture and recording, so a camera must be configured before those calls.
 * MediaRecorder records through beginRecording/stopRecording, and VideoRecorder is fed preview
 * frames through startRecording/pauseRecording.
 */
package com.torrodor.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.FileNameGenerator;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.devicecheck.StorageInfo;
import com.torrodor.lib.PrefHelper;
import com.torrodor.lib.PrefsStore;
import com.torrodor.media.encoder.VideoRecorder;
import com.galnovio.media.record.MediaEncoder.ErrorCode;
import com.galnovio.media.record.MediaEncoder.OnRecordListener;
import com.galnovio.media.record.MediaProfile;
import com.galnovio.wonderfie.util.DensityUtil;
import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.util.Accelerometer;
import com.iflytek.facedemo.util.FaceRect;
import com.iflytek.facedemo.util.ParseResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements the surface callbacks to follow the SurfaceView's lifetime, Camera.PreviewCallback to
 * receive frames, and OnRecordListener to hear when the software encoder completes or fails; this
 * view is also handed to LocationTracker and AudioRouteHelper as their callback at construction.
 */
@SuppressLint("DefaultLocale")
public class CameraView extends SurfaceView implements Camera.PreviewCallback,
        SurfaceHolder.Callback, CaptureStateListener, LocationCallback,
        OnRecordListener {

    /**
     * Set true by configureParameters when the open camera lists ImageFormat.JPEG among its
     * picture formats.
     */
    public static boolean jpegPictureSupported = false;
    /**
     * Static like jpegPictureSupported; setFlashMode resets it to false on every call and sets it
     * true whenever the open camera lists any flash mode.
     */
    public static boolean flashSupported = false;
    /**
     * Defaults used by isSwFaceTracking and isStickFaceTracking when no preference has been stored
     * yet.
     */
    private static boolean defaultSwFaceTracking = false;
    private static boolean defaultStickFaceTracking = false;
    /**
     * The capability flags below are per instance and are recomputed by configureParameters each
     * time a camera is opened or reopened.
     */
    public boolean continuousPictureSupported = false;
    public boolean continuousVideoSupported = false;
    public boolean autoFocusAreaSupported = false;
    public boolean meteringAreaSupported = false;
    public boolean autoExposureLockSupported = false;
    public boolean autoWhiteBalanceLockSupported = false;
    public boolean zoomSupported = false;
    /**
     * Listeners are set by the setters further down; every call this class makes through them is
     * null-checked, so any of them may be left unset.
     */
    CaptureListener captureListener;
    FaceDetectionListener stateListener;
    PictureCallback previewListener;
    private ZoomListener zoomListener;
    ErrorListener errorListener;
    private CameraStateListener faceListener;
    private SurfaceHolder surfaceHolder;
    private Activity activity;
    /**
     * Index passed to Camera.open; code here compares it with 1 to pick the front-camera
     * preferences and mirror handling, and switchCamera compares it with facing values.
     */
    private int cameraId;
    private List<String> supportedFocusModes;
    /**
     * Profile ids as strings, filled by configureParameters in the order 6, 5, 4, keeping only
     * those CamcorderProfile has for cameraId; its size, from 0 to 3, selects the branch taken in
     * prepareRecorder and buildCameraParams.
     */
    private ArrayList<String> profileIds;
    private MediaRecorder mediaRecorder;
    private FileNameGenerator fileNameGenerator;
    SharedPreferences prefs;
    /**
     * Free bytes read at prepareRecorder time, then reduced by minStorageBytes and used as the
     * recorder's maximum file size.
     */
    private long availableBytes;
    public Camera camera;
    /**
     * Software encoder, created fresh by each startRecording and stopped by pauseRecording.
     */
    private VideoRecorder videoRecorder;
    /**
     * Non-null only between a successful startSoftwareFaceDetection and stopSoftwareFaceDetection;
     * onPreviewFrame tracks faces only while it is set.
     */
    private FaceDetector faceDetector;
    private Accelerometer accelerometer;
    /**
     * Face orientation index from Accelerometer.getDirection, mirrored for camera 1 before it is
     * passed to trackNV21.
     */
    private int faceDirection;
    private PreviewSizeListener previewSizeListener;
    private FaceRectCallback faceRectListener;
    /**
     * Name relative to AppInit.recordDir, beginning with File.separator and ending in .mp4; the
     * thumbnail path is built from it by swapping the directory and the extension.
     */
    private String videoFileName;
    SoundPlayer saveListener;
    /**
     * 4:3 picture sizes of the open camera, sorted by CameraSizeComparator; indices 0, 1 and 2
     * back the high, medium and low picture quality choices.
     */
    private ArrayList<Camera.Size> pictureSizes;
    /**
     * 4:3 preview sizes, sorted by CameraSizeOrderComparator.
     */
    private ArrayList<Camera.Size> previewSizes;
    /**
     * Unfiltered preview sizes, passed to MediaProfile.getSupportedMediaProfiles to find the
     * encoder profiles.
     */
    private List<Camera.Size> supportedPreviewSizes;
    /**
     * Preview size chosen by chooseOptimalSize; it is restored whenever recording or software
     * tracking ends, because those switch the preview to another size.
     */
    private Camera.Size previewSize;
    private DisplayMetrics displayMetrics;
    /**
     * Tracked by hand only on the models listed in updateFaceDetectionFlag, so updateFaceDetection
     * can avoid starting or stopping detection twice on them.
     */
    private boolean faceDetectionActive;
    private LocationTracker locationHelper;
    private AudioRouteHelper audioHelper;
    /**
     * Longer and shorter sides of the display, set by updateDisplayScale whatever the device
     * orientation.
     */
    int displayWidth;
    int displayHeight;
    private FrameListener frameListener;
    private FrameListener secondFrameListener;
    /**
     * Largest 4:3 picture width and height, with 320x240 as the floor; used directly when fewer
     * than three 4:3 sizes exist, and for the high choice when there are exactly two.
     */
    int maxPictureWidth;
    int maxPictureHeight;
    /**
     * Zoom index in the camera's 0..maxZoom range; zoomIn, zoomOut and resetZoom keep it inside
     * that range and write it to the parameters.
     */
    private int currentZoom = 0;
    private int maxZoom = 0;
    private Boolean hasAutoFocus = false;
    /**
     * Bytes always left free: recording is refused at or below this amount, and the recorder's
     * size cap is the free space minus it.
     */
    private final long minStorageBytes = 5000000L;
    /**
     * True while either recording path runs; isNormalRecording tells them apart by whether
     * mediaRecorder is set.
     */
    public boolean recording = false;
    /**
     * Set when startRecording begins and cleared by beginRecording.
     */
    private boolean recordingStarting = false;
    /**
     * Microseconds, derived in configureParameters from the preview fps range.
     */
    public int frameDuration = 0;
    /**
     * 1 is auto, 2 on, 3 off, as setFlashMode maps them; beginRecording turns 2 into torch on
     * camera 0.
     */
    int flashMode = 1;
    /**
     * Guards takePicture and takeSnapshot against a second capture; it is cleared when a capture
     * starts and, within this class, set back to true only by switchCamera.
     */
    boolean readyForCapture = true;
    /**
     * Degrees from updateOrientation; used for the JPEG rotation parameter, the recorder's
     * orientation hint and the rotation saveJpegPicture applies.
     */
    private int rotation = 0;
    /**
     * 0 idle, 1 one finger down, 2 pinch in progress; only state 2 lets ACTION_MOVE change the
     * zoom.
     */
    private int touchState = 0;
    /**
     * Finger spacing at the last zoom step; each move compares against it, and a step that zooms
     * replaces it.
     */
    private float pinchDistance = 1.0F;
    /**
     * Placeholders replaced by the display's real size in initialize.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    /**
     * Set by initFaceDetection when the camera can detect at least one face, and reported to
     * faceListener.
     */
    private boolean faceDetectionOn = false;
    /**
     * When true, the first open uses camera 0 even if a second camera exists.
     */
    public boolean defaultBackCamera = false;
    /**
     * False until the first successful preview start; after that surfaceCreated reopens cameraId
     * instead of choosing a default.
     */
    public boolean cameraOpened = false;
    /**
     * 臉孔追蹤事件
     */
    private Camera.FaceDetectionListener faceDetectionCallback = new CameraFaceDetectionListener(this);
    Camera.PictureCallback pictureCallback = new RawPictureCallback(this);
    Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);
    Camera.PictureCallback rawPictureCallback = new PictureCallbackR(this);
    public Camera.PictureCallback jpegPictureCallback = new PictureCallbackS(this);
    Camera.PictureCallback postviewCallback = new PictureCallbackT(this);
    /**
     * Attached only in the configureParameters branch that sets continuous-picture focus; that
     * branch clears it otherwise, and the other branches leave it as it was.
     */
    Camera.AutoFocusMoveCallback focusMoveCallback = new AutoFocusMoveHandler(this);
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusHandler(this);
    MediaRecorder.OnErrorListener recorderErrorListener = new RecorderErrorHandler(this);
    MediaRecorder.OnInfoListener recorderInfoListener = new CameraRecorderInfoListener(this);
    public volatile int countLow = 10;
    public volatile int countHigh = 990;
    public volatile int countMid = 390;
    public volatile Runnable restartTask = new CameraTorchPulseTask(this);
    public volatile Runnable stopTask = new CameraTorchFlashTask(this);
    public volatile Runnable focusTask = new CameraDelayedUpdateTask(this);
    /**
     * Ratio from preview pixels to display pixels, taken as the smaller of the width and height
     * ratios; 1.0 until updateDisplayScale first runs.
     */
    float displayScale = 1.0F;
    /**
     * True while preview frames go to the FaceDetector at 640x480; the recording and pause paths
     * read it to decide which preview size and callback to restore.
     */
    private boolean softwareFaceDetection = false;
    /**
     * Holds this view as the listener handed to each new VideoRecorder.
     */
    private OnRecordListener selfRecordListener;

    /**
     * 建構式
     */
    public CameraView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * 建構式
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 建構式
     */
    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * 初始化
     */
    private void initialize(Context context) {
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;

        // Same preferences file as the static tracking flags and the exposure keys written through
        // PrefHelper.
        prefs = activity.getSharedPreferences("TorroDor", Context.MODE_PRIVATE);

        displayMetrics = new DisplayMetrics();
        displayMetrics = activity.getResources().getDisplayMetrics();

        hasAutoFocus = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        fileNameGenerator = new FileNameGenerator();

        surfaceHolder = getHolder();
        // Registers this view for surfaceCreated and surfaceDestroyed, which open and release the
        // camera.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Location updates start at construction and run until stopLocation; takePicture and
        // saveJpegPicture read the latest fix.
        locationHelper = new LocationTracker(activity, this);
        locationHelper.setReceiving(true);

        audioHelper = new AudioRouteHelper(context, this);

        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();

        //Android4.2以上才有getRealSize
        display.getRealSize(outSize);
        // The real size includes system decorations; it is the target passed to chooseOptimalSize
        // on most devices.
        screenWidth = outSize.x;
        screenHeight = outSize.y;

        new StringBuilder("realSizeWidth:").append(screenWidth);
        new StringBuilder("realSizeHeight:").append(screenHeight);

        selfRecordListener = this;
    }

    /**
     * 初始化人臉偵測
     */
    private void initFaceDetection() {
        // Hardware detection starts only if the camera can detect at least one face; otherwise
        // faceListener is told whatever faceDetectionOn already holds.
        if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
            new StringBuilder("Camera getMaxNumDetectedFaces:").append(camera.getParameters().getMaxNumDetectedFaces());
            // On the models listed in updateFaceDetectionFlag this marks detection as active, so a
            // later updateFaceDetection call does not start it again.
            updateFaceDetectionFlag(true);
            faceDetectionOn = true;
        }

        if (faceListener != null) {
            faceListener.onFaceDetectionStateChanged(faceDetectionOn);
        }

        if (faceDetectionOn) {
            camera.startFaceDetection();
        }
    }

    /**
     * 觸發自動對焦
     */
    private void triggerAutoFocus() {
        // Starts one auto-focus cycle with no result callback; errors from the camera are printed
        // and ignored.
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支持曝光補償
     */
    private boolean hasExposureCompensation() {
        // Reads the range that configureParameters stores; a zero at either end, or no stored
        // value, counts as unsupported.
        int max = prefs.getInt("ExposureCompensation_Max", 0);
        int min = prefs.getInt("ExposureCompensation_Min", 0);

        return max != 0 && min != 0;
    }

    /**
     * 儲存影片縮圖
     */
    private void saveVideoThumbnail() {
        try {
            // videoFileName starts with a separator, so plain concatenation gives the full path.
            String videoPath = AppInit.recordDir + this.videoFileName;
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                // Example: recordDir followed by /X.mp4 becomes thumbDir followed by /X.jpg.
                String videoIconPath = videoPath.replace(AppInit.recordDir, AppInit.thumbDir);
                File videoIcon = new File(videoIconPath.replace(".mp4", ".jpg"));
                new StringBuilder("videoIcon Path:").append(videoIcon.getAbsolutePath());

                FileOutputStream fos;

                try {
                    fos = new FileOutputStream(videoIcon);
                    try {
                        // Written as a quality 90 JPEG; the stream is closed in finally even when
                        // compress or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The listener gets the thumbnail path even when no bitmap could be made and no
            // thumbnail file was written.
            if (captureListener != null) {
                String videoIconPath = videoPath.replace(AppInit.recordDir, AppInit.thumbDir);
                videoIconPath = videoIconPath.replace(".mp4", ".jpg");
                captureListener.onVideoSaved(videoPath, videoIconPath);
            }

            // Asks the media scanner to index the new video file.
            Intent openMediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            openMediaIntent.setData(Uri.fromFile(new File(videoPath)));
            this.activity.sendBroadcast(openMediaIntent);
        } catch (RuntimeException e) {
            // A runtime failure removes both the video and its thumbnail.
            deleteFile(AppInit.recordDir + this.videoFileName);
            deleteFile(AppInit.thumbDir + this.videoFileName.replace(".mp4", ".jpg"));
            new StringBuilder("Media stop failed:").append(e.toString());
        }
    }

    /**
     * 重啟動相機
     */
    public final void restartCamera() {
        // Acts only after MediaRecorder recording, while mediaRecorder is set; otherwise it
        // returns without touching the camera.
        if (mediaRecorder != null) {
            // Listeners are cleared first so no error or info callback reaches this view while the
            // recorder is reset and released.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            // Takes the camera back from the recorder before releaseCamera stops and releases it.
            camera.lock();

            recording = false;

            releaseCamera();

            // Reopens the same camera and repeats the setup done in surfaceCreated, except for
            // initFaceDetection and the stored exposure value.
            camera = Camera.open(cameraId);

            if (camera != null) {
                configureParameters(camera.getParameters());

                setFlashMode(flashMode);

                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.setFaceDetectionListener(faceDetectionCallback);
                    camera.startPreview();

                    if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
                        camera.startFaceDetection();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Called whenever a recorder was released, whether or not the reopened camera could be
            // set up.
            if (captureListener != null) {
                captureListener.onCameraOpened();
            }
        }
    }

    /**
     * 設定錄影設定檔
     */
    private boolean prepareRecorder() {
        // A leftover recorder is released before a new one takes the camera, which beginRecording
        // has already unlocked.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);

        // Only 90 and 270 are passed on; 0 and 180 both give a hint of 0.
        if (rotation != 90 && rotation != 270) {
            mediaRecorder.setOrientationHint(0);
        } else {
            mediaRecorder.setOrientationHint(rotation);
        }

        // When Bluetooth SCO is ready the mic source is used and the SCO link is restarted.
        if (audioHelper.isBluetoothScoReady()) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioHelper.stopSco();
            audioHelper.startSco();
            audioHelper.registerScoReceiver();
        } else {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }

        // Audio and video sources must be set before setProfile, because setProfile takes output
        // format and encoders from the profile.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Camera 1 has its own quality preference.
        int videoQuality;
        if (this.cameraId == 1) {
            videoQuality = PrefsStore.getVideoQualityFront(getContext());
        } else {
            videoQuality = PrefsStore.getVideoQuality(getContext());
        }

        CamcorderProfile profile;

        // With all three profiles, quality 0, 1, 2 picks profile 6, 5, 4; with one, that one is
        // used whatever the quality; with none or two, quality 0, 1, 2 picks profile 5, 4, 0 if
        // CamcorderProfile has it for the default camera. Any other quality sets no profile.
        if (profileIds.size() == 3) {
            if (videoQuality == 0) {
                profile = CamcorderProfile.get(6);
                mediaRecorder.setProfile(profile);
            } else if (videoQuality == 1) {
                profile = CamcorderProfile.get(5);
                mediaRecorder.setProfile(profile);
            } else if (videoQuality == 2) {
                profile = CamcorderProfile.get(4);
                mediaRecorder.setProfile(profile);
            }
        } else if (profileIds.size() == 1) {
            profile = CamcorderProfile.get(Integer.parseInt(profileIds.get(0)));
            mediaRecorder.setProfile(profile);
        } else if (videoQuality == 0) {
            if (CamcorderProfile.hasProfile(5)) {
                profile = CamcorderProfile.get(5);
                mediaRecorder.setProfile(profile);
            }
        } else if (videoQuality == 1) {
            if (CamcorderProfile.hasProfile(4)) {
                profile = CamcorderProfile.get(4);
                mediaRecorder.setProfile(profile);
            }
        } else if (videoQuality == 2 && CamcorderProfile.hasProfile(0)) {
            profile = CamcorderProfile.get(0);
            mediaRecorder.setProfile(profile);
        }

        // Example: 1,205,000,000 free bytes give a cap of 1,200,000,000; 5,000,000 or fewer show a
        // toast and refuse to record.
        availableBytes = StorageInfo.getAvailableStorage();

        if (availableBytes <= this.minStorageBytes) {
            Toast.makeText(this.activity, "空間不足", Toast.LENGTH_LONG).show();
            return false;
        } else {
            availableBytes -= this.minStorageBytes;
            mediaRecorder.setMaxFileSize(availableBytes);
            // A new name is generated for each recording; saveVideoThumbnail and the error paths
            // read it afterwards.
            this.videoFileName = String.format(File.separator + this.fileNameGenerator.generate() + ".mp4");
            String outputFile = AppInit.recordDir + this.videoFileName;
            mediaRecorder.setOutputFile(outputFile);
            mediaRecorder.setOnErrorListener(recorderErrorListener);
            mediaRecorder.setOnInfoListener(recorderInfoListener);

            // A failed prepare releases the recorder and reopens the camera through restartCamera
            // before returning false.
            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                restartCamera();
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                restartCamera();
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * 取得兩指間距離
     */
    private static float getFingerSpacing(MotionEvent event) {
        // Distance in pixels between the first two pointers, so the event must hold at least two;
        // for example points (0,0) and (30,40) are 50 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt((double) (x * x + y * y));
    }

    /**
     * 選擇最佳尺寸
     */
    private static Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int viewWidth, int viewHeight) {
        // Two passes: first the size whose width/height ratio is within 0.1 of the view's and
        // whose height is closest to viewHeight; if none fits the ratio, the size with the closest
        // height. Example: for 1920x1080 (ratio 1.78) and sizes 1920x1080, 1280x720, 640x480,
        // 640x480 fails at 1.33 and 1920x1080 wins with a height gap of 0. Returns null for a null
        // or empty list.
        double ASPECT_TOLERANCE = 0.1D;
        double targetRatio = (double) viewWidth / (double) viewHeight;
        if (sizes == null) {
            return null;
        } else {
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;
            int targetHeight = viewHeight;

            Iterator<Camera.Size> diff = sizes.iterator();

            // The nested do-while loops skip sizes that miss the ratio or are no closer in height;
            // a size that gets past both becomes the new best, so on a tie the earlier size is
            // kept.
            while (true) {
                Camera.Size size;
                double ratio;
                do {
                    do {
                        if (!diff.hasNext()) {
                            if (optimalSize == null) {
                                minDiff = Double.MAX_VALUE;
                                diff = sizes.iterator();

                                while (diff.hasNext()) {
                                    size = diff.next();
                                    if (Math.abs((double) size.height - (double) targetHeight) < minDiff) {
                                        optimalSize = size;
                                        minDiff = Math.abs((double) size.height - (double) targetHeight);
                                    }
                                }
                            }

                            return optimalSize;
                        }

                        size = diff.next();
                        ratio = (double) size.width / (double) size.height;
                    } while (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE);
                } while (Math.abs((double) size.height - (double) targetHeight) >= minDiff);

                optimalSize = size;
                minDiff = Math.abs((double) size.height - (double) targetHeight);
            }
        }
    }

    /**
     * 設定僅軟體人臉追蹤
     */
    public static void setSwFaceTracking(Context context, boolean value) {
        // commit writes synchronously; isSwFaceTracking reads the same key.
        context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("IsChoiceSWFaceTracking", value)
                .commit();
    }

    /**
     * 設定相機參數
     */
    private void configureParameters(Camera.Parameters params) {
        // Floors for the running maxima below, kept when no larger size qualifies.
        int maxVideoPreviewWidth = 320;
        int maxVideoPreviewHeight = 240;
        int maxVideoWidth = 320;
        int maxVideoHeight = 240;
        this.maxPictureWidth = 320;
        this.maxPictureHeight = 240;

        new StringBuilder("first PreviewSize width:").append(params.getPreviewSize().width).append(" height:")
                .append(params.getPreviewSize().height);
        new StringBuilder("dm.widthPixels:").append(displayMetrics.widthPixels).append(" dm.heightPixels:")
                .append(displayMetrics.heightPixels);
        // The caller must already have set this.camera to the camera these parameters came from,
        // because several steps below act on it directly.
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
        // Preview sizes are used when the camera reports no separate video sizes.
        if (supportedVideoSizes == null){
        	supportedVideoSizes = supportedPreviewSizes;
        }
        this.supportedPreviewSizes = supportedPreviewSizes;
        if (supportedPreviewSizes != null) {
            // One manufacturer targets a fixed 1280x720 preview; all others target the real screen
            // size read in initialize.
            if (DeviceInfo.manufacturer.equalsIgnoreCase("Huawei")) {
                this.previewSize = chooseOptimalSize(supportedPreviewSizes, 1280, 720);
                new StringBuilder("Huawei mPreviewSize width ").append(this.previewSize.width).append(" height ")
                        .append(this.previewSize.height);
                params.setPreviewSize(this.previewSize.width, this.previewSize.height);
                updateDisplayScale(this.previewSize.width, this.previewSize.height);
                if (!DeviceInfo.model.equalsIgnoreCase("HUAWEI GRA-UL10")) {
                    DeviceInfo.model.equalsIgnoreCase("ALE-TL00");
                }
            } else {
                this.previewSize = chooseOptimalSize(supportedPreviewSizes, screenWidth, screenHeight);
                new StringBuilder("mPreviewSize width ").append(this.previewSize.width).append(" height ")
                        .append(this.previewSize.height);

                //更改為手機實際的螢幕大小
                params.setPreviewSize(this.previewSize.width, this.previewSize.height);
                updateDisplayScale(this.previewSize.width, this.previewSize.height);
            }
        }

        this.pictureSizes = new ArrayList<>();

        // Keeps only sizes whose float ratio equals 4/3 exactly, for example 4000x3000 or 640x480;
        // 16:9 sizes such as 1920x1080 are dropped.
        Iterator<Camera.Size> previewSizes = supportedPictureSizes.iterator();
        while (previewSizes.hasNext()) {
            Camera.Size itt = previewSizes.next();
            float tempRatio = (float) itt.width / (float) itt.height;
            if (tempRatio == 1.3333334F) {
                // Every kept size is 4:3, so the largest width and the largest height come from
                // the same size, for example 4000x3000.
                this.maxPictureWidth = this.maxPictureWidth > itt.width ? this.maxPictureWidth : itt.width;
                this.maxPictureHeight = this.maxPictureHeight > itt.height ? this.maxPictureHeight : itt.height;
                this.pictureSizes.add(itt);
            }
        }
        this.previewSizes = new ArrayList<>();

        // The same 4:3 filter is applied to preview sizes.
        previewSizes =  supportedPreviewSizes.iterator();
        while (previewSizes.hasNext()) {

            Camera.Size itt = previewSizes.next();
            float tempRatio = (float)itt.width / (float)itt.height;
            if(tempRatio == 1.3333334F) {
                maxVideoPreviewWidth = maxVideoPreviewWidth > itt.width?maxVideoPreviewWidth:itt.width;
                maxVideoPreviewHeight = maxVideoPreviewHeight > itt.height?maxVideoPreviewHeight:itt.height;
                this.previewSizes.add(itt);
            }
        }
        Iterator<Camera.Size> videoSizes = supportedVideoSizes.iterator();

        while (videoSizes.hasNext()) {
            Camera.Size itt = videoSizes.next();
            if (itt.width <= 1920) {
                maxVideoWidth = maxVideoWidth > itt.width ? maxVideoWidth : itt.width;
                maxVideoHeight = maxVideoHeight > itt.height ? maxVideoHeight : itt.height;
            }
        }
        new StringBuilder("maxPictureWidth:").append(this.maxPictureWidth).append(" maxPictureHeight:")
                .append(this.maxPictureHeight);

        new StringBuilder("maxPreviewWidth:").append(maxVideoPreviewWidth).append(" maxPreviewHeight:")
                .append(maxVideoPreviewHeight);

        new StringBuilder("maxVideoPreviewWidth:").append(maxVideoWidth).append(" maxVideoPreviewHeight:")
                .append(maxVideoHeight);
        // Picture quality 0, 1 and 2 later index this sorted list, so the comparator decides which
        // size each quality gets.
        Collections.sort(this.pictureSizes, new CameraSizeComparator(this));
        Collections.sort(this.previewSizes, new CameraSizeOrderComparator(this));
        // Only profiles available for this cameraId are kept; prepareRecorder and
        // buildCameraParams branch on how many there are.
        ArrayList<String> profileList = new ArrayList<>();
        if (CamcorderProfile.hasProfile(this.cameraId, 6)) {
            profileList.add(Integer.toString(6));
        }

        if (CamcorderProfile.hasProfile(this.cameraId, 5)) {
            profileList.add(Integer.toString(5));
        }

        if (CamcorderProfile.hasProfile(this.cameraId, 4)) {
            profileList.add(Integer.toString(4));
        }

        this.profileIds = profileList;
        this.supportedFocusModes = params.getSupportedFocusModes();
        List<Integer> supportedFormats = params.getSupportedPictureFormats();
        // Both flags are also read by beginRecording and by the device-specific focus branch
        // below.
        this.continuousPictureSupported = this.supportedFocusModes.contains("continuous-picture");
        this.continuousVideoSupported = this.supportedFocusModes.contains("continuous-video");
        int formatsItt = supportedFormats.size();

        for (int i = 0; i < formatsItt; ++i) {
            // The flag is static and shared by all instances; it is set here but never cleared.
            if (supportedFormats.get(i).intValue() == ImageFormat.JPEG) {
                params.setPictureFormat(ImageFormat.JPEG);
                jpegPictureSupported = true;
            }
        }

        // Focus areas count as supported only with at least one area and the plain auto focus
        // mode.
        this.autoFocusAreaSupported = params.getMaxNumFocusAreas() > 0 && isSupported("auto", params.getSupportedFocusModes());
        this.meteringAreaSupported = params.getMaxNumMeteringAreas() > 0;
        this.autoExposureLockSupported = params.isAutoExposureLockSupported();
        this.autoWhiteBalanceLockSupported = params.isAutoWhiteBalanceLockSupported();
        this.zoomSupported = params.isZoomSupported();
        List<String> supportedWhiteBalance = params.getSupportedWhiteBalance();
        List<String> supportedAntibanding = params.getSupportedAntibanding();
        // Zoom state is read from the camera at open, so currentZoom starts at the camera's own
        // zoom.
        if (this.zoomSupported) {
            this.currentZoom = params.getZoom();
            this.maxZoom = params.getMaxZoom();
            new StringBuilder("currentZoomLevel:").append(this.currentZoom).append(" maxZoomLevel ").append(this.maxZoom);
        }

        // The range is reported scaled by 1000; frameDuration is 1,000,000 over min plus max, for
        // example 15000 to 30000 gives 1,000,000 / 45,000 = 22.
        int[] fpsRange = new int[2];
        params.getPreviewFpsRange(fpsRange);
        int fpsMax = fpsRange[1];
        this.frameDuration = 1000000 / (fpsRange[0] + fpsMax);
        // One model family gets a centered focus and metering area; manufacturers outside the list
        // below get no focus change except one, which gets fixed focus, antibanding off and
        // daylight white balance; the listed manufacturers get auto white balance and
        // continuous-picture focus when supported.
        if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung") && DeviceInfo.model.startsWith("SM-G900")) {
            if (this.continuousPictureSupported) {
                boolean focusAreaSet = false;
                float centerX = (float) (this.getWidth() / 2);
                // Maps the view center into the camera's -1000..1000 area space through
                // displayScale and previewSize. Example: a 1080x1920 view, scale 1.5 and a
                // 1280x720 preview give 960/1.5/1280*2000-1000 = 0 and 540/1.5/720*2000-1000 = 0;
                // a 50 dp radius of 150 px gives 150/1.5/720*2000, about 277, so the rect spans
                // about -277..277.
                float areaX = (float) (this.getHeight() / 2) / this.displayScale / (float) this.previewSize.width * 2000.0F - 1000.0F;
                float areaY = centerX / this.displayScale / (float) this.previewSize.height * 2000.0F - 1000.0F;
                float areaRadius = (float) DensityUtil.dip2px(this.activity, 50.0F) / this.displayScale / (float) this.previewSize.height * 2000.0F;
                Rect focusRect = new Rect();
                focusRect.left = clampCoordinate((int) (areaX - areaRadius));
                focusRect.top = clampCoordinate((int) (areaY - areaRadius));
                focusRect.right = clampCoordinate((int) (areaX + areaRadius));
                focusRect.bottom = clampCoordinate((int) (areaY + areaRadius));
                ArrayList<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(focusRect, 1000));
                if (this.camera != null) {
                    boolean autoFocusMode = false;
                    // Changes go into a fresh copy that is applied at once, and are mirrored into
                    // params so the final setParameters(params) does not undo them.
                    Camera.Parameters current = this.camera.getParameters();
                    if (current.getMaxNumFocusAreas() != 0) {
                        if (this.camera != null) {
                            String focusMode = this.camera.getParameters().getFocusMode();
                            // Focus areas apply only in auto or macro mode; otherwise only
                            // metering areas are set.
                            if (focusMode != null && (focusMode.equals("auto") || focusMode.equals("macro"))) {
                                autoFocusMode = true;
                            }
                        }

                        if (autoFocusMode) {
                            current.setFocusAreas(areas);
                            params.setFocusAreas(areas);
                            if (current.getMaxNumMeteringAreas() != 0) {
                                current.setMeteringAreas(areas);
                                params.setMeteringAreas(areas);
                            }

                            this.camera.setParameters(current);
                            focusAreaSet = true;
                        }
                    }

                    if (!focusAreaSet && current.getMaxNumMeteringAreas() != 0) {
                        current.setMeteringAreas(areas);
                        params.setMeteringAreas(areas);
                        this.camera.setParameters(current);
                    }
                }

                // Without a focus area the camera is left to focus continuously.
                if (!focusAreaSet) {
                    params.setFocusMode("continuous-picture");
                }
            }
        } else if (!DeviceInfo.manufacturer.equalsIgnoreCase("samsung")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("htc")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Sony")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Asus")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Xiaomi")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Huawei")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Honor")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("GIGABYTE")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("Oppo")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("OnePlus")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("ZOPO")
                && !DeviceInfo.manufacturer.equalsIgnoreCase("TCL")) {
            if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
                // edof is preferred; infinity is used only when edof is not listed.
                if (this.supportedFocusModes != null && this.supportedFocusModes.contains("edof")) {
                    params.setFocusMode("edof");
                } else if (this.supportedFocusModes != null && this.supportedFocusModes.contains("infinity")) {
                    params.setFocusMode("infinity");
                }

                if (supportedAntibanding != null && supportedAntibanding.contains("off")) {
                    params.setAntibanding("off");
                }

                if (supportedWhiteBalance != null && supportedWhiteBalance.contains("daylight")) {
                    params.setWhiteBalance("daylight");
                }
            }
        } else {
            if (supportedWhiteBalance != null && supportedWhiteBalance.size() > 0 && supportedWhiteBalance.contains("auto")) {
                params.setWhiteBalance("auto");
            }

            if (this.continuousPictureSupported) {
                params.setFocusMode("continuous-picture");
                this.camera.setAutoFocusMoveCallback(this.focusMoveCallback);
            } else {
                this.camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) null);
            }
        }

        // The JPEG rotation is applied to the camera right away and also copied into params for
        // the final write.
        int displayOrientation = this.rotation;

        if (this.camera != null) {
            Camera.Parameters localDisplay = this.camera.getParameters();
            localDisplay.setRotation(displayOrientation);
            this.camera.setParameters(localDisplay);
        }
        params.setRotation(displayOrientation);

        Activity activity = this.activity;
        int cameraId = this.cameraId;
        Camera camera = this.camera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Display rotation 0..3 maps to 0, 90, 180 and 270 degrees.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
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
        }

        int result;
        // The front camera (facing 1) result is mirrored. Example: a sensor at 270 with rotation 0
        // gives (270+0)%360 = 270, then (360-270)%360 = 90; a back sensor at 90 gives
        // (90-0+360)%360 = 90.
        if (info.facing == 1) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(result);
        int pictureQuality;
        if (this.cameraId == 1) {
            pictureQuality = PrefsStore.getPictureQualityFront(this.getContext());
        } else {
            pictureQuality = PrefsStore.getPictureQuality(this.getContext());
        }

        // With three or more 4:3 sizes, quality 0, 1, 2 picks index 0, 1, 2; with two, quality 0
        // uses the maximum pair and 1, 2 use index 0, 1; with fewer, always the maximum pair.
        // Other quality values leave the size as it was. applyPictureSizeQuality repeats this same
        // choice.
        if (pictureSizes.size() >= 3) {
            if (pictureQuality == 0) {
                new StringBuilder("pictureSizeQuality_PIC_HIGH ").append(this.pictureSizes.get(0).width).append(" ")
                        .append(this.pictureSizes.get(0).height);
                params.setPictureSize(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height);
            } else if (pictureQuality == 1) {
                new StringBuilder("pictureSizeQuality_PIC_MEDIUM ").append(this.pictureSizes.get(1).width).append(" ")
                        .append(this.pictureSizes.get(1).height);
                params.setPictureSize(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height);
            } else if (pictureQuality == 2) {
                new StringBuilder("pictureSizeQuality_PIC_LOW ").append(this.pictureSizes.get(2).width).append(" ")
                        .append(this.pictureSizes.get(2).height);
                params.setPictureSize(this.pictureSizes.get(2).width, this.pictureSizes.get(2).height);
            }
        } else if (this.pictureSizes.size() == 2) {
            if (pictureQuality == 0) {
                new StringBuilder("pictureSizeQuality_PIC_HIGH ").append(this.maxPictureWidth).append(" ")
                        .append(this.maxPictureHeight);
                params.setPictureSize(this.maxPictureWidth, this.maxPictureHeight);
            } else if (pictureQuality == 1) {
                new StringBuilder("pictureSizeQuality_PIC_MEDIUM ").append(this.pictureSizes.get(0).width).append(" ")
                        .append(this.pictureSizes.get(0).height);
                params.setPictureSize(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height);
            } else if (pictureQuality == 2) {
                new StringBuilder("pictureSizeQuality_PIC_LOW ").append(this.pictureSizes.get(1).width).append(" ")
                        .append(this.pictureSizes.get(1).height);
                params.setPictureSize(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height);
            }
        } else {
            params.setPictureSize(this.maxPictureWidth, this.maxPictureHeight);
        }

        // Stores the exposure range for hasExposureCompensation; a range with a zero end is not
        // stored, so any earlier stored range stays.
        if (this.camera != null) {
            Camera.Parameters current = this.camera.getParameters();
            int maxExposure = current.getMaxExposureCompensation();
            int minExposure = current.getMinExposureCompensation();
            float exposureStep = current.getExposureCompensationStep();
            if (maxExposure != 0 && minExposure != 0) {
                PrefHelper.putPreference(this.activity, "TorroDor", "ExposureCompensation_Max", Integer.valueOf(maxExposure));
                PrefHelper.putPreference(this.activity, "TorroDor", "ExposureCompensation_Min", Integer.valueOf(minExposure));
                PrefHelper.putPreference(this.activity, "TorroDor", "ExposureCompensation_Step", Float.valueOf(exposureStep));
            }
        }

        this.camera.setParameters(params);
        // This model family also gets one auto-focus run once the new parameters are in place.
        if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung") && DeviceInfo.model.startsWith("SM-G900") && this.continuousPictureSupported) {
            this.triggerAutoFocus();
        }
    }

    /**
     * 刪除檔案
     */
    private static void deleteFile(String path) {
        // Missing files are ignored and the delete result is not checked.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 更新人臉追蹤
     */
    private void updateFaceDetection(boolean on, int from) {
        // Does nothing without a camera or when software-only tracking is chosen; camera errors
        // are printed and swallowed.
        if (this.camera != null && !isSwFaceTracking(this.activity)) {
            try {
                // The long condition excludes a list of manufacturers and models; everywhere else
                // start and stop go straight to the camera, and a start with from 2 is skipped.
                if (this.camera.getParameters().getMaxNumDetectedFaces() > 0) {
                    if (!DeviceInfo.manufacturer.equalsIgnoreCase("GIGABYTE") && (!DeviceInfo.manufacturer.equalsIgnoreCase("Asus") || !DeviceInfo.model.equalsIgnoreCase("ASUS_T00F")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Asus") || !DeviceInfo.model.equalsIgnoreCase("ASUS_Z00AD")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("GPLUS") || !DeviceInfo.model.equalsIgnoreCase("M60C")) && !DeviceInfo.manufacturer.equalsIgnoreCase("Meizu") && !DeviceInfo.manufacturer.equalsIgnoreCase("OnePlus") && (!DeviceInfo.manufacturer.equalsIgnoreCase("ZOPO") || !DeviceInfo.model.equalsIgnoreCase("ZP952")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Sony") || !DeviceInfo.model.equalsIgnoreCase("E6853")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Sony") || !DeviceInfo.model.equalsIgnoreCase("E6553")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Sony") || !DeviceInfo.model.equalsIgnoreCase("F8132")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Foxconn International Holdings Limited") || !DeviceInfo.model.equalsIgnoreCase("InFocus M320")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Coolpad") || !DeviceInfo.model.equalsIgnoreCase("8676-M01")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Xiaomi") || !DeviceInfo.model.equalsIgnoreCase("2013023")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("Xiaomi") || !DeviceInfo.model.equalsIgnoreCase("Redmi Note 2")) && (!DeviceInfo.manufacturer.equalsIgnoreCase("htc") || !DeviceInfo.model.equalsIgnoreCase("HTC One S9"))) {
                        if (on) {
                            if (from != 2) {
                                this.camera.startFaceDetection();
                            }
                        } else {
                            this.camera.stopFaceDetection();
                        }
                    } else if (on) {
                        if (from != 1 && from != 2) {
                            if (from == 3 && !this.faceDetectionActive) {
                                this.camera.startFaceDetection();
                                this.faceDetectionActive = true;
                            }
                        } else if (!this.faceDetectionActive && !this.recording) {
                            this.camera.startFaceDetection();
                            this.faceDetectionActive = true;
                        }
                    } else if (this.faceDetectionActive) {
                        this.camera.stopFaceDetection();
                        this.faceDetectionActive = false;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * 是否為僅軟體人臉追蹤
     */
    public static boolean isSwFaceTracking(Context context) {
        return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE).getBoolean("IsChoiceSWFaceTracking", defaultSwFaceTracking);
    }
    
    /**
     * 設定拍貼圖人臉追蹤
     */
    public static void setStickFaceTracking(Context context, boolean value) {
        context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("IsChoiceSWStickFaceTracking", value)
                .commit();
    }

    /**
     * 是否為拍貼圖人臉追蹤
     */
    public static boolean isStickFaceTracking(Context context) {
        return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE).getBoolean("IsChoiceSWStickFaceTracking", defaultStickFaceTracking);
    }
    
    /**
     * 更新縮放比例
     */
    private void updateDisplayScale(int previewWidth, int previewHeight) {
        // The longer display side is taken as width, so the result is the same in portrait and
        // landscape. Example: a 1080x1920 display and a 1280x720 preview give min(1920/1280,
        // 1080/720) = 1.5.
        if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels) {
            this.displayWidth = this.displayMetrics.widthPixels;
            this.displayHeight = this.displayMetrics.heightPixels;
        } else {
            this.displayWidth = this.displayMetrics.heightPixels;
            this.displayHeight = this.displayMetrics.widthPixels;
        }

        new StringBuilder("dm width:").append(this.displayWidth);
        new StringBuilder("dm height:").append(this.displayHeight);

        this.displayScale = Math.min((float) this.displayWidth / (float) previewWidth, (float) this.displayHeight / (float) previewHeight);

        new StringBuilder("mDisplayScale:").append(this.displayScale);

        ((Activity) this.getContext()).runOnUiThread(new CameraLayoutTask(this, previewWidth, previewHeight));
    }

    /**
     * 部分機型需自行記錄人臉偵測是否啟動
     */
    private void updateFaceDetectionFlag(boolean on) {
        // Only the listed manufacturers and models record the flag; elsewhere faceDetectionActive
        // keeps its previous value.
        if (DeviceInfo.manufacturer.equalsIgnoreCase("GIGABYTE")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Asus") && DeviceInfo.model.equalsIgnoreCase("ASUS_T00F")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Asus") && DeviceInfo.model.equalsIgnoreCase("ASUS_Z00AD")
                || DeviceInfo.manufacturer.equalsIgnoreCase("GPLUS") && DeviceInfo.model.equalsIgnoreCase("M60C")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Meizu") || DeviceInfo.manufacturer.equalsIgnoreCase("OnePlus")
                || DeviceInfo.manufacturer.equalsIgnoreCase("ZOPO") && DeviceInfo.model.equalsIgnoreCase("ZP952")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Sony") && DeviceInfo.model.equalsIgnoreCase("E6853")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Sony") && DeviceInfo.model.equalsIgnoreCase("E6553")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Sony") && DeviceInfo.model.equalsIgnoreCase("F8132")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Foxconn International Holdings Limited")
                && DeviceInfo.model.equalsIgnoreCase("InFocus M320")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Coolpad") && DeviceInfo.model.equalsIgnoreCase("8676-M01")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Xiaomi") && DeviceInfo.model.equalsIgnoreCase("2013023")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Xiaomi") && DeviceInfo.model.equalsIgnoreCase("Redmi Note 2")) {
            this.faceDetectionActive = on;
        }
    }

    /**
     * 檢查是否支援
     */
    private static boolean isSupported(String value, List<String> supported) {
        // A null list counts as unsupported.
        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * 是否有相機位置
     */
    private static boolean hasCameraFacing(int facing) {
        boolean found = false;
        // Camera enumeration exists only from API 9; below that no facing is found.
        if (Build.VERSION.SDK_INT >= 9) {
            int nCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();

            // Stops at the first camera with the wanted facing.
            for (int i = 0; i < nCameras; ++i) {
                Camera.getCameraInfo(i, info);
                if (facing == info.facing) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * 通知預覽尺寸
     */
    private void notifyPreviewSize(int width, int height) {
        // Scales the preview to fill the display's short side. Example: portrait 1080 wide with a
        // 640x480 preview gives W = 1080 and H = 1080*640/480 = 1440; landscape 1080 high gives H
        // = 1080 and W = 1440.
        int W, H;

        if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels) {
            H = this.displayMetrics.heightPixels;
            W = (int) ((float) (H * width) / (float) height);
        } else {
            W = this.displayMetrics.widthPixels;
            H = (int) ((float) (W * width) / (float) height);
        }

        if (this.previewSizeListener != null) {
            this.previewSizeListener.onPreviewSize(W, H);
        }

        if (this.faceRectListener != null) {
            this.faceRectListener.onPreviewSize(W, H);
        }

    }

    /**
     * 停止軟體人臉追蹤
     */
    public final void stopSoftwareFaceDetection() {
        // Restores the normal preview size and removes the frame callback before dropping the
        // detector; previewSize must already have been set by configureParameters.
        this.softwareFaceDetection = false;

        if (this.camera != null) {
            CameraSpecs.applySize(this.camera, this.previewSize.width, this.previewSize.height);
            this.camera.setPreviewCallback(null);

            this.notifyPreviewSize(this.previewSize.width, this.previewSize.height);
        }

        if (this.accelerometer != null) {
            this.accelerometer.stop();
        }

        // With the detector gone, any frame still delivered skips face tracking.
        this.faceDetector = null;
    }

    /**
     * 建立相機參數
     */
    public final CameraParams buildCameraParams() {
        // Builds the size table for the settings, with the same index rules as configureParameters
        // for pictures and prepareRecorder for video.
        boolean isFront = this.cameraId == 1;
        CameraParamsBuilder builder = new CameraParamsBuilder(isFront);
        if (pictureSizes.size() >= 3) {
            builder.setPictureHigh(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height)
                    .setPictureMedium(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height)
                    .setPictureLow(this.pictureSizes.get(2).width, this.pictureSizes.get(2).height);
        } else if (pictureSizes.size() == 2) {
            builder.setPictureHigh(this.maxPictureWidth, this.maxPictureHeight)
                    .setPictureMedium(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height)
                    .setPictureLow(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height);
        } else {
            builder.setPictureHigh(this.maxPictureWidth, this.maxPictureHeight);
        }
        CamcorderProfile profile;
        // With three profiles, 6, 5 and 4 fill high, medium and low; with one, it fills high only;
        // otherwise 5 and 4 fill high and medium when present, and profile 0 always fills low.
        if (this.profileIds.size() == 3) {
            profile = CamcorderProfile.get(6);
            builder.setVideoHigh(profile.videoFrameWidth, profile.videoFrameHeight);
            profile = CamcorderProfile.get(5);
            builder.setVideoMedium(profile.videoFrameWidth, profile.videoFrameHeight);
            profile = CamcorderProfile.get(4);
            builder.setVideoLow(profile.videoFrameWidth, profile.videoFrameHeight);
        } else if (this.profileIds.size() == 1) {
            profile = CamcorderProfile.get(Integer.parseInt(this.profileIds.get(0)));
            builder.setVideoHigh(profile.videoFrameWidth, profile.videoFrameHeight);
        } else {
            if (CamcorderProfile.hasProfile(5)) {
                profile = CamcorderProfile.get(5);
                builder.setVideoHigh(profile.videoFrameWidth, profile.videoFrameHeight);
            }
            if (CamcorderProfile.hasProfile(4)) {
                profile = CamcorderProfile.get(4);
                builder.setVideoMedium(profile.videoFrameWidth, profile.videoFrameHeight);
            }
            profile = CamcorderProfile.get(0);
            builder.setVideoLow(profile.videoFrameWidth, profile.videoFrameHeight);
        }

        // Encoder sizes come from MediaProfile in list order: index 0 low, 1 medium, 2 high;
        // missing entries stay unset.
        List<MediaProfile> mediaProfiles = MediaProfile.getSupportedMediaProfiles(this.getContext(), this.supportedPreviewSizes);
        int mediaProfilesSize = mediaProfiles.size();
        if (mediaProfilesSize > 0) {
            builder.setEncodeLow(mediaProfiles.get(0).getWidth(), mediaProfiles.get(0).getHeight());
        }

        if (mediaProfilesSize > 1) {
            builder.setEncodeMedium(mediaProfiles.get(1).getWidth(), mediaProfiles.get(1).getHeight());
        }

        if (mediaProfilesSize > 2) {
            builder.setEncodeHigh(mediaProfiles.get(2).getWidth(), mediaProfiles.get(2).getHeight());
        }

        builder.prepare();
        return builder.build();
    }

    @Override
    public final void onStart() {
        // Turns on Bluetooth SCO and call audio mode when the screen starts.
        this.audioHelper.setBluetoothSco(true);
        this.audioHelper.setCallAudioMode();
    }

    public final void setExposureValue(int value) {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            int max = params.getMaxExposureCompensation();
            int min = params.getMinExposureCompensation();
            float step = params.getExposureCompensationStep();
            int targetValue = 0;
            int itt;
            // Scans every compensation index and keeps the last one whose EV, index times step
            // rounded to two decimals, equals value; since value is an int, only whole EVs can
            // match. Example: step 0.5 and range -4..4 match value 1 at index 2 (2 * 0.5 = 1.00);
            // no match sets index 0. A range with a zero end changes nothing.
            if (max != 0 && min != 0) {
                for (itt = min; itt <= max; ++itt) {
                    BigDecimal rounded = new BigDecimal((double) ((float) itt * step));
                    rounded = rounded.setScale(2, 4);
                    if (rounded.floatValue() == (float) value) {
                        targetValue = itt;
                    }
                }

                params.setExposureCompensation(targetValue);
                new StringBuilder("set Camera EV:").append((float) targetValue * step);
                this.camera.setParameters(params);
            }
        }

    }

    /**
     * 設置圖片尺寸
     */
    public final void setPictureSize(int W, int H) {
        // No check against the supported list is made here; isPictureSizeSupported makes that
        // check.
        if (this.camera != null) {
            Camera.Parameters p = this.camera.getParameters();
            p.setPictureSize(W, H);
            this.camera.setParameters(p);
        }

    }

    public final void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    public final void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public final void setStateListener(FaceDetectionListener listener) {
        this.stateListener = listener;
    }

    public final void setFaceListener(CameraStateListener listener) {
        this.faceListener = listener;
    }

    public final void setZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    public final void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public final void setPreviewListener(PictureCallback listener) {
        this.previewListener = listener;
    }

    public final void setFaceRectListener(FaceRectCallback listener) {
        this.faceRectListener = listener;
    }

    /**
     * A second receiver of preview frames, beside frameListener (which the encoder takes).
     */
    public final void setPreviewFrameListener(FrameListener listener) {
        this.secondFrameListener = listener;
    }

    /**
     * Recording through MediaRecorder (beginRecording).
     */
    public final boolean isNormalRecording() {
        return this.recording && this.mediaRecorder != null;
    }

    /**
     * Recording through the software encoder (startRecording).
     */
    public final boolean isSoftwareRecording() {
        return this.recording && !isNormalRecording();
    }

    /**
     * Starts the camera's own face detection as a screen asks for it (from 3: only when not
     * already active on the devices that track it).
     */
    public final void startHardwareFaceDetection() {
        this.updateFaceDetection(true, 3);
    }

    public final void setPreviewSizeListener(PreviewSizeListener listener) {
        this.previewSizeListener = listener;
    }

    public final void setSaveListener(SoundPlayer listener) {
        this.saveListener = listener;
    }

    /**
     * 縮小鏡頭
     */
    public final void zoomOut(boolean zoomGradually) {
        if (this.camera != null) {
            try {
                if (this.zoomSupported) {
                    // Gradual steps are a fifteenth of maxZoom, stopping at 0; otherwise one
                    // level. Example: maxZoom 30 and zoom 3 go to 1, then 0. Nothing happens at 0,
                    // and camera errors are swallowed.
                    int zoom = this.currentZoom;
                    Camera.Parameters params = this.camera.getParameters();
                    if (zoom > 0) {
                        if (zoomGradually) {
                            if (zoom - this.maxZoom / 15 > 0) {
                                zoom -= this.maxZoom / 15;
                            } else {
                                zoom = 0;
                            }
                        } else {
                            --zoom;
                        }

                        this.currentZoom = zoom;
                        params.setZoom(zoom);
                        this.camera.setParameters(params);
                        if (this.zoomListener != null) {
                            this.zoomListener.onZoomChanged();
                        }
                    }
                }
            } catch (RuntimeException e) {
                new StringBuilder("cameraZoomIn error:").append(e);
            }
        }

    }

    /**
     * 儲存JPEG圖片
     */
    public final void saveJpegPicture(byte[] data, String file) {
        File jpegFile = new File(file);

        try {
            Bitmap saveBitmap = null;
            // A failure to open or write the file is printed and ends the method before any EXIF
            // or scanning work.
            FileOutputStream stream = new FileOutputStream(jpegFile);
            Matrix matrix;
            try {
            // For three manufacturers, a shot at rotation 90 or 270 is decoded, rotated and
            // re-encoded at quality 90; every other shot is written exactly as the camera
            // delivered it.
            if (!DeviceInfo.manufacturer.equalsIgnoreCase("samsung") && !DeviceInfo.manufacturer.equalsIgnoreCase("Sony") && !DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
                stream.write(data, 0, data.length);
            } else if (this.rotation != 90 && this.rotation != 270) {
                stream.write(data, 0, data.length);
            } else {
                Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                matrix = new Matrix();
                // Camera 1 output is flipped vertically and rotated 270; camera 0 output is
                // rotated 90.
                if (this.cameraId == 1) {
                    matrix.postRotate(270.0F);
                    matrix.preScale(1.0F, -1.0F);
                } else {
                    matrix.postRotate(90.0F);
                }

                saveBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                // The decoded bitmap is freed as soon as the rotated copy exists, so only one
                // full-size bitmap stays alive.
                decoded.recycle();
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }

            stream.flush();
            } finally {
                stream.close();
            }
            // GPS EXIF is written only for re-encoded files, since Bitmap.compress writes no EXIF;
            // files written as delivered keep what the camera put in, including the GPS data set
            // by takePicture.
            if (saveBitmap != null) {
                saveBitmap.recycle();
                System.gc();
                Location location = this.locationHelper.getLocation();

                try {
                    ExifInterface exif = new ExifInterface(file);
                    boolean valid = false;
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // A fix at exactly 0,0 counts as no location, and zero coordinates are
                        // written instead.
                        valid = latitude != 0.0D || longitude != 0.0D;
                        if (valid) {
                            if (location.hasAltitude()) {
                                exif.setAttribute("GPSAltitude", Double.toString(location.getAltitude()));
                            } else {
                                exif.setAttribute("GPSAltitude", "0");
                            }

                            exif.setAttribute("GPSLatitude", GpsFormatter.format(latitude));
                            // Zero latitude is tagged S and zero longitude W; only positive values
                            // get N and E.
                            if (latitude > 0.0D) {
                                exif.setAttribute("GPSLatitudeRef", "N");
                            } else {
                                exif.setAttribute("GPSLatitudeRef", "S");
                            }

                            exif.setAttribute("GPSLongitude", GpsFormatter.format(longitude));
                            if (longitude > 0.0D) {
                                exif.setAttribute("GPSLongitudeRef", "E");
                            } else {
                                exif.setAttribute("GPSLongitudeRef", "W");
                            }

                            exif.setAttribute("GPSProcessingMethod", location.getProvider().toUpperCase());
                            if (location.getTime() != 0L) {
                                // Stored as the UTC time of day of the fix, as hh:mm:ss.
                                long daySeconds = location.getTime() / 1000L % 86400L;
                                // Example: a time of 90,061,000 ms is 90,061 s, which is 3,661 s
                                // into the day and is written as 01:01:01.
                                exif.setAttribute("GPSTimeStamp", String.format(Locale.US, "%02d:%02d:%02d",
                                        daySeconds / 3600L, daySeconds / 60L % 60L, daySeconds % 60L));
                            }
                        }
                    }

                    if (!valid) {
                        exif.setAttribute("GPSLongitude", "0");
                        exif.setAttribute("GPSLatitude", "0");
                    }

                    exif.saveAttributes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Scan broadcast for the single file; the MEDIA_MOUNTED broadcast after it asks for a
            // rescan of external storage, and MediaScannerConnection is used only if sending that
            // broadcast throws.
            Intent openMediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            openMediaIntent.setData(Uri.fromFile(new File(file)));
            this.activity.sendBroadcast(openMediaIntent);
            Context context = this.activity;
            String[] paths = {file};
            try {
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
            } catch (Exception e) {
                e.printStackTrace();
                MediaScannerConnection.scanFile(context, paths, null, new MediaScanLogger(context));
            }
            try {
                // The image is also inserted into MediaStore by path; failures there are only
                // printed.
                ContentValues values = new ContentValues();
                values.put("_data", paths[0]);
                values.put("mime_type", "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Log.d("TorroDor", "localContentResolver insert");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        // Audio routing set up in onStart is released here and in onStop.
        this.audioHelper.releaseAudio();
    }

    /**
     * 設定閃光燈模式
     */
    public final void setFlashMode(int mode) {
        if (this.camera != null) {
            // Reset on every call, so it reflects the camera now open.
            flashSupported = false;
            Camera.Parameters params = this.camera.getParameters();
            List<String> supportFlashModes = params.getSupportedFlashModes();
            if (supportFlashModes != null && supportFlashModes.size() > 0) {
                flashSupported = true;

                for (int i = 0; i < supportFlashModes.size(); ++i) {
                    new StringBuilder("supportFlashModes:").append(supportFlashModes.get(i));
                }

                if (flashSupported) {
                    // A mode is applied only when the camera lists it; otherwise flashMode and the
                    // camera keep their current setting.
                    if (supportFlashModes.contains("auto") && mode == 1) {
                        params.setFlashMode("auto");
                        this.flashMode = 1;
                        this.camera.setParameters(params);
                    } else if (supportFlashModes.contains("on") && mode == 2) {
                        params.setFlashMode("on");
                        this.flashMode = 2;
                        this.camera.setParameters(params);
                    } else if (supportFlashModes.contains("off") && mode == 3) {
                        params.setFlashMode("off");
                        this.flashMode = 3;
                        this.camera.setParameters(params);
                    }
                }
            }
        }

    }

    public final void zoomIn(boolean zoomGradually) {
        if (this.camera != null) {
            try {
                if (this.zoomSupported) {
                    int zoom = this.currentZoom;
                    Camera.Parameters params = this.camera.getParameters();
                    // Mirror of zoomOut: gradual steps of maxZoom/15, capped at maxZoom. Example:
                    // maxZoom 30 and zoom 29 go to 30; nothing happens at maxZoom.
                    if (zoom < this.maxZoom) {
                        if (zoomGradually) {
                            if (this.maxZoom / 15 + zoom <= this.maxZoom) {
                                zoom += this.maxZoom / 15;
                            } else {
                                zoom = this.maxZoom;
                            }
                        } else {
                            ++zoom;
                        }

                        this.currentZoom = zoom;
                        params.setZoom(zoom);
                        this.camera.setParameters(params);
                        if (this.zoomListener != null) {
                            this.zoomListener.onZoomChanged();
                        }
                    }
                }
            } catch (RuntimeException e) {
                new StringBuilder("cameraZoomIn error:").append(e);
            }
        }

    }

    /**
     * Exact width and height match against the camera's list; false when no camera is open.
     */
    public final boolean isPictureSizeSupported(int width, int height) {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
            Iterator<Camera.Size> iterator = pictureSizes.iterator();

            while (iterator.hasNext()) {
                Camera.Size itt = iterator.next();
                if (itt.width == width && itt.height == height) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void onStop() {
        this.audioHelper.releaseAudio();
    }

    /**
     * Only the field changes; nothing is written to the camera.
     */
    public final void setCurrentZoom(int zoom) {
        this.currentZoom = zoom;
    }

    public final void stopLocation() {
        if (this.locationHelper != null) {
            // Stops the location updates started in initialize.
            this.locationHelper.setReceiving(false);
        }

    }

    /**
     * -1 is ignored. The degrees are rounded to the nearest quarter turn and combined with the
     * sensor orientation, subtracted for front cameras and added for back ones. Example: 100
     * rounds to (145/90)*90 = 90, so a back sensor at 90 gives 180 and a front sensor at 270 gives
     * (270-90+360)%360 = 180. The camera is written only when the value changes.
     */
    public final void updateOrientation(int degrees) {
        if (degrees != -1 && this.camera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraId, info);
            degrees = (degrees + 45) / 90 * 90;
            int displayRotation;
            if (info.facing == 1) {
                displayRotation = (info.orientation - degrees + 360) % 360;
            } else {
                displayRotation = (info.orientation + degrees) % 360;
            }

            if (displayRotation != this.rotation) {
                this.rotation = displayRotation;
                if (this.camera != null) {
                    try {
                        Camera.Parameters params = this.camera.getParameters();
                        params.setRotation(this.rotation);
                        this.camera.setParameters(params);
                        new StringBuilder("current_rotation:").append(this.rotation);
                    } catch (RuntimeException e) {
                        new StringBuilder("onOrientationChanged:").append(e);
                    }
                }
            }
        }

    }

    /**
     * 切換鏡頭
     */
    public final void switchCamera() {
        // With one camera the back one is preferred; otherwise cameraId 0 switches to 1 and any
        // other id to 0, each only if a camera with that facing exists.
        int cameras = Camera.getNumberOfCameras();
        if (cameras == 1) {
            boolean hasBack = hasCameraFacing(0);

            if (hasBack) {
                this.cameraId = 0;
            } else {
                boolean hasFront = hasCameraFacing(1);
                if (hasFront) {
                    this.cameraId = 1;
                }
            }
        } else if (this.cameraId == 0) {
            boolean hasFront = hasCameraFacing(1);
            if (hasFront) {
                this.cameraId = 1;
            }
        } else {
            boolean hasBack = hasCameraFacing(0);
            if (hasBack) {
                this.cameraId = 0;
            }
        }

        // The camera is reopened and set up as in surfaceCreated, including face detection and the
        // stored exposure value, and readyForCapture is reset for the new camera.
        this.releaseCamera();
        this.camera = Camera.open(this.cameraId);
        this.readyForCapture = true;
        if (this.camera != null) {
            this.configureParameters(this.camera.getParameters());
            this.setFlashMode(this.flashMode);

            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
                this.camera.setFaceDetectionListener(this.faceDetectionCallback);
                this.camera.startPreview();
                this.cameraOpened = true;
                this.initFaceDetection();
                if (this.hasExposureCompensation()) {
                    int exposureValue = this.prefs.getInt("ExposureValue", 0);
                    this.setExposureValue(exposureValue);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.captureListener != null) {
            this.captureListener.onCameraOpened();
        }

    }

    /**
     * 開始錄影
     */
    public final void startRecording(int recordMode) {
        // Software-encoder path: preview frames at the chosen profile size reach VideoRecorder
        // through this view.
        this.recordingStarting = true;
        videoFileName = String.format(File.separator + this.fileNameGenerator.generate() + ".mp4");
        String videoFilePath = AppInit.recordDir + videoFileName;
        List<MediaProfile> profiles = MediaProfile.getSupportedMediaProfiles(this.getContext(), this.supportedPreviewSizes);
        int selected = profiles.size();
        // With no supported profile nothing is set up and recording is not flagged.
        if (selected > 0) {
            MediaProfile prof;
            // With software tracking on, 640x480 is searched for from the last profile back,
            // because the tracker reads frames at that size; without a match, profile 0 is used.
            if (this.softwareFaceDetection) {
                int i;
                for (i = selected - 1; i >= 0; --i) {
                    prof = profiles.get(i);
                    if (prof.getWidth() == 640 && prof.getHeight() == 480) {
                        break;
                    }
                }

                prof = i >= 0 ? profiles.get(i) : profiles.get(0);
            } else {
                int i1;
                if (this.cameraId == 1) {
                    i1 = PrefsStore.getVideoQualityFront(this.getContext());
                } else {
                    i1 = PrefsStore.getVideoQuality(this.getContext());
                }

                // Quality 0, 1 and any other map to index 2, 1 and 0, clamped to the last profile.
                // Example: with two profiles, quality 0 asks for index 2 and gets index 1.
                if (i1 == 0) {
                    i1 = 2;
                } else if (i1 == 1) {
                    i1 = 1;
                } else {
                    i1 = 0;
                }

                if (i1 < selected) {
                    prof = profiles.get(i1);
                } else {
                    prof = profiles.get(selected - 1);
                }
            }

            // The preview is resized to the profile so frames have the encoder's size; without
            // software tracking the display scale is recomputed, and with it only the preview-size
            // listeners are told.
            CameraSpecs.applySize(this.camera, prof.getWidth(), prof.getHeight());
            new StringBuilder("resolution: ").append(prof.getWidth()).append(" * ").append(prof.getHeight());
            this.camera.setPreviewCallback(this);
            if (!this.softwareFaceDetection) {
                this.updateDisplayScale(prof.getWidth(), prof.getHeight());
            } else {
                this.notifyPreviewSize(prof.getWidth(), prof.getHeight());
            }

            this.videoRecorder = new VideoRecorder(this.getContext());
            this.videoRecorder.setOnRecordListener(this.selfRecordListener);
            this.videoRecorder.setProfile(prof);
            this.videoRecorder.setCameraView(this);
            this.videoRecorder.setRotation(this.rotation);
            this.videoRecorder.setOutputPath(videoFilePath);
            this.videoRecorder.startRecording(recordMode);
            this.recording = true;
            // Hardware face detection is restarted where the camera supports it.
            if (this.camera.getParameters().getMaxNumDetectedFaces() > 0) {
                this.camera.startFaceDetection();
            }
        }

    }

    public final void stopFaceDetection() {
        // from 0 only ever stops detection.
        this.updateFaceDetection(false, 0);
    }

    public final void requestOneShotPreview() {
        if (this.camera != null) {
            // Asks for exactly one preview frame, handled by CameraPreviewFrameListener.
            this.camera.setOneShotPreviewCallback(new CameraPreviewFrameListener(this));
        }

    }

    public final int getCameraId() {
        return this.cameraId;
    }

    public final int getRotation2() {
        return this.rotation;
    }

    public final void takePicture() {
        // Old GPS data is cleared, the timestamp is set to now and replaced by the fix time when
        // the fix has one. The parameters are written only when a location object exists, and
        // coordinates only when it is not exactly 0,0.
        if (this.readyForCapture && this.camera != null) {
            Location location = this.locationHelper.getLocation();
            boolean valid = false;
            if (this.camera != null) {
                Camera.Parameters params = this.camera.getParameters();
                params.removeGpsData();
                params.setGpsTimestamp(System.currentTimeMillis() / 1000L);
                if (location != null) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    valid = lat != 0.0D || lng != 0.0D;
                    if (valid) {
                        params.setGpsLatitude(lat);
                        params.setGpsLongitude(lng);
                        params.setGpsProcessingMethod(location.getProvider().toUpperCase());
                        if (location.hasAltitude()) {
                            params.setGpsAltitude(location.getAltitude());
                        } else {
                            params.setGpsAltitude(0.0D);
                        }

                        if (location.getTime() != 0L) {
                            params.setGpsTimestamp(location.getTime() / 1000L);
                        }
                    }

                    this.camera.setParameters(params);
                }
            }

            // Marked busy before the call so a second request cannot start another capture.
            this.readyForCapture = false;
            this.camera.takePicture((Camera.ShutterCallback) null, this.pictureCallback, this.rawPictureCallback);
        }

    }

    public final void takeSnapshot() {
        if (this.readyForCapture && this.camera != null) {
            // Same guard as takePicture, but with no GPS handling and jpegPictureCallback for the
            // JPEG.
            this.readyForCapture = false;
            this.camera.takePicture((Camera.ShutterCallback) null, this.pictureCallback, this.jpegPictureCallback);
        }

    }

    /**
     * Locks only what the camera supports; the parameters are written either way.
     */
    public final void lockAutoExposure() {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            if (this.autoExposureLockSupported) {
                params.setAutoExposureLock(true);
            }

            if (this.autoWhiteBalanceLockSupported) {
                params.setAutoWhiteBalanceLock(true);
            }

            this.camera.setParameters(params);
        }

    }

    public final void unlockAutoExposure() {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            if (this.autoExposureLockSupported) {
                params.setAutoExposureLock(false);
            }

            if (this.autoWhiteBalanceLockSupported) {
                params.setAutoWhiteBalanceLock(false);
            }

            this.camera.setParameters(params);
        }

    }

    /**
     * After a capture: restores the chosen picture size, restarts face detection with from 1,
     * reapplies flash and unlocks exposure and white balance.
     */
    public final void resumeAfterCapture() {
        this.applyPictureSizeQuality();
        this.updateFaceDetection(true, 1);
        this.setFlashMode(flashMode);
        this.unlockAutoExposure();
    }

    public final void releaseCamera() {
        // Steps run in this order: auto focus and face detection stop while the preview still
        // runs, the preview stops, frame callbacks are detached, then the camera is released and
        // the field cleared. Nothing happens without a camera.
        if (this.camera != null) {
            if (this.camera != null) {
                this.camera.cancelAutoFocus();
            }

            this.updateFaceDetection(false, 0);
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
            this.camera.setPreviewCallbackWithBuffer(null);
            this.camera.release();
            this.camera = null;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        new StringBuilder("surfaceChanged width ").append(width).append(" height ").append(height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            // On first open, camera 0 is used when there is only one camera or defaultBackCamera
            // is set; otherwise camera 1. Later opens reuse cameraId.
            if (!cameraOpened) {
                if (numberOfCameras == 1 || defaultBackCamera) {
                    camera = Camera.open(0);
                    cameraId = 0;
                } else {
                    camera = Camera.open(1);
                    cameraId = 1;
                }
            } else if (cameraId == 0) {
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }

            // Camera.open() with no id opens the default camera when the chosen id gave null.
            camera = camera == null ? Camera.open() : camera;
            if (this.camera == null) {
                Toast.makeText(this.activity, "not support camera", Toast.LENGTH_LONG).show();
            } else {
                this.configureParameters(this.camera.getParameters());
                this.setFlashMode(this.flashMode);
                this.camera.setPreviewDisplay(this.surfaceHolder);
                this.camera.setFaceDetectionListener(this.faceDetectionCallback);
                this.camera.startPreview();
                this.cameraOpened = true;
                this.initFaceDetection();
                if (this.hasExposureCompensation()) {
                    int exposureValue = this.prefs.getInt("ExposureValue", 0);
                    this.setExposureValue(exposureValue);
                }
            }

            // Called even when no camera could be opened.
            if (this.captureListener != null) {
                this.captureListener.onCameraOpened();
            }

        } catch (RuntimeException e) {
            // Open or setup failures show a toast; an IOException from setPreviewDisplay is
            // swallowed without one.
            new StringBuilder("RuntimeException:").append(e);
            e.printStackTrace();
            Toast.makeText(this.activity, "Fail to connect to camera service", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            new StringBuilder("IOException:").append(e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released whenever the surface goes away, so it is reopened in the next
        // surfaceCreated.
        this.releaseCamera();
    }

    public final int getCurrentZoom() {
        return this.currentZoom;
    }

    public final boolean isRecordingStarting() {
        return this.recordingStarting;
    }

    public final void beginRecording() {
        this.recordingStarting = false;
        if (this.camera != null) {
            if (this.camera != null) {
                Camera.Parameters params = this.camera.getParameters();
                // Continuous-video focus is used when available.
                if (this.continuousVideoSupported) {
                    params.setFocusMode("continuous-video");
                }

                this.camera.setParameters(params);
                if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung") && DeviceInfo.model.startsWith("SM-G900") && this.continuousPictureSupported) {
                    this.triggerAutoFocus();
                }
            }

            this.updateFaceDetection(false, 0);
            if (this.softwareFaceDetection) {
                CameraSpecs.applySize(this.camera, this.previewSize.width, this.previewSize.height);
                this.camera.setPreviewCallback(null);
                this.updateDisplayScale(this.previewSize.width, this.previewSize.height);
            }

            // On camera 0 with flash mode 2 the flash is held on as torch for the recording.
            if (this.cameraId == 0) {
                Camera.Parameters params = this.camera.getParameters();
                if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains("torch") && this.flashMode == 2) {
                    params.setFlashMode("torch");
                    this.camera.setParameters(params);
                }
            }

            // The camera is unlocked before prepareRecorder hands it to MediaRecorder. If the
            // recorder is not prepared, the camera is locked again. If start throws, the camera is
            // reopened, the error listener is told and recording ends up false.
            this.camera.unlock();
            if (this.prepareRecorder()) {
                try {
                    this.mediaRecorder.start();
                    this.recording = true;
                    return;
                } catch (RuntimeException e) {
                    this.restartCamera();
                    if (this.errorListener != null) {
                        this.errorListener.onRecordError(e.toString());
                    }
                }
            } else {
                this.camera.lock();
            }

            this.recording = false;
        }

    }

    public final void stopRecording() {
        // MediaRecorder path only. If stop throws, the partial file is deleted and no thumbnail is
        // made; in every case SCO audio is ended and restartCamera releases the recorder and
        // reopens the camera, then software tracking resumes if it was on.
        if (this.recording && this.mediaRecorder != null) {
            try {
                this.mediaRecorder.stop();
                this.saveVideoThumbnail();
            } catch (RuntimeException e) {
                deleteFile(AppInit.recordDir + this.videoFileName);
            }
            this.audioHelper.endScoIfOn();
            this.restartCamera();
            if (this.softwareFaceDetection) {
                this.startSoftwareFaceDetection();
            }
        }

    }

    public final void pauseRecording() {
        // Software-encoder path: stops the encoder, returns the preview to previewSize without a
        // frame callback, and restarts hardware face detection where supported.
        if (this.recording) {
            if (this.videoRecorder != null) {
                this.videoRecorder.stopRecording();
            }

            this.recording = false;
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                CameraSpecs.applySize(this.camera, this.previewSize.width, this.previewSize.height);
                if (!this.softwareFaceDetection) {
                    this.updateDisplayScale(this.previewSize.width, this.previewSize.height);
                }

                if (this.camera.getParameters().getMaxNumDetectedFaces() > 0) {
                    this.camera.startFaceDetection();
                }
            }

            if (this.softwareFaceDetection) {
                this.startSoftwareFaceDetection();
            }
        }

    }

    /**
     * 錄像
     */
    public final void recordVideo() {
        // Starts the software encoder with record mode 1.
        this.startRecording(1);
    }

    /**
     * 開始軟體人臉追蹤
     */
    public final void startSoftwareFaceDetection() {
        // The accelerometer is started before the detector is checked; if no detector is created
        // it is stopped again and tracking stays off.
        this.accelerometer = new Accelerometer(this.activity);
        this.faceDetector = FaceDetector.createDetector(this.activity, null);
        this.accelerometer.start();
        boolean gotDetector = this.faceDetector != null;
        if (gotDetector) {
            int previewW = 640;
            int previewH = 480;
            // 640x480 matches the size trackNV21 is given in onPreviewFrame.
            CameraSpecs.applySize(this.camera, previewW, previewH);
            this.camera.setPreviewCallback(this);
            this.notifyPreviewSize(previewW, previewH);
            this.softwareFaceDetection = true;
        } else {
            this.softwareFaceDetection = false;
            if (this.accelerometer != null) {
                this.accelerometer.stop();
            }
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
        // The software encoder finished, so the thumbnail is made and listeners are told as for
        // MediaRecorder.
        saveVideoThumbnail();
    }

    @Override
    public void onError(ErrorCode errorCode, String error) {
        // Encoder errors reach errorListener, and the video and thumbnail files for the current
        // name are removed.
        if (this.errorListener != null) {
            this.errorListener.onRecordError(error);
        }

        new StringBuilder("FFmpeg onError : errCode = ").append(errorCode).append(" msg = ").append(error);
        deleteFile(AppInit.recordDir + videoFileName);
        deleteFile(AppInit.thumbDir + videoFileName.replace(".mp4", ".jpg"));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Every frame goes to both frame listeners before any face tracking.
        if (this.frameListener != null) {
            this.frameListener.onFrame(data);
        }

        if (this.secondFrameListener != null) {
            this.secondFrameListener.onFrame(data);
        }

        if (this.faceDetector != null) {
            this.faceDirection = Accelerometer.getDirection();
            if (this.cameraId == 1) {
                // Camera 1 mirrors the direction index: 1 becomes 3 and 3 becomes 1, while 0 and 2
                // stay.
                this.faceDirection = (4 - this.faceDirection) % 4;
            }

            // Frames are read as 640x480 NV21, the size startSoftwareFaceDetection sets.
            String trackResult = this.faceDetector.trackNV21(data, 640, 480, 0, this.faceDirection);
            FaceRect[] faceRects = ParseResult.parseResult(trackResult);
            if (this.faceRectListener != null) {
                this.faceRectListener.onFaceRects(faceRects);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch zooms one level per change of more than 25 px in finger spacing, while the
        // spacing stays above 10 px. Example: from a baseline of 200 px, spreading to 230 zooms in
        // and makes 230 the new baseline.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchState = 1;
                break;
            case MotionEvent.ACTION_UP:
                this.touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchState != 1 && this.touchState == 2) {
                    float spacing = getFingerSpacing(event);
                    if (spacing > 10.0F) {
                        if (spacing / this.pinchDistance > 1.0F) {
                            if (Math.abs(this.pinchDistance - spacing) > 25.0F) {
                                this.zoomIn(false);
                                this.pinchDistance = spacing;
                            }
                        } else if (Math.abs(this.pinchDistance - spacing) > 25.0F) {
                            this.zoomOut(false);
                            this.pinchDistance = spacing;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is the spacing when the second finger lands; pinching starts only
                // if the fingers are more than 10 px apart.
                this.pinchDistance = getFingerSpacing(event);
                float startSpacing = getFingerSpacing(event);
                if (startSpacing > 10.0F) {
                    this.touchState = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.touchState = 0;
        }

        // Every touch is consumed.
        return true;
    }

    /**
     * Same size rules as configureParameters; resumeAfterCapture calls it to put the chosen
     * picture quality back.
     */
    public final void applyPictureSizeQuality() {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            int pictureQuality;
            if (this.cameraId == 1) {
                pictureQuality = PrefsStore.getPictureQualityFront(this.getContext());
            } else {
                pictureQuality = PrefsStore.getPictureQuality(this.getContext());
            }

            if (pictureSizes.size() >= 3) {
                if (pictureQuality == 0) {
                    new StringBuilder("pictureSizeQuality_PIC_HIGH ").append(this.pictureSizes.get(0).width).append(" ")
                            .append(this.pictureSizes.get(0).height);
                    params.setPictureSize(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height);
                } else if (pictureQuality == 1) {
                    new StringBuilder("pictureSizeQuality_PIC_MEDIUM ").append(this.pictureSizes.get(1).width).append(" ")
                            .append(this.pictureSizes.get(1).height);
                    params.setPictureSize(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height);
                } else if (pictureQuality == 2) {
                    new StringBuilder("pictureSizeQuality_PIC_LOW ").append(this.pictureSizes.get(2).width).append(" ")
                            .append(this.pictureSizes.get(2).height);
                    params.setPictureSize(this.pictureSizes.get(2).width, this.pictureSizes.get(2).height);
                }
            } else if (this.pictureSizes.size() == 2) {
                if (pictureQuality == 0) {
                    new StringBuilder("pictureSizeQuality_PIC_HIGH ").append(this.maxPictureWidth).append(" ")
                            .append(this.maxPictureHeight);
                    params.setPictureSize(this.maxPictureWidth, this.maxPictureHeight);
                } else if (pictureQuality == 1) {
                    new StringBuilder("pictureSizeQuality_PIC_MEDIUM ").append(this.pictureSizes.get(0).width).append(" ")
                            .append(this.pictureSizes.get(0).height);
                    params.setPictureSize(this.pictureSizes.get(0).width, this.pictureSizes.get(0).height);
                } else if (pictureQuality == 2) {
                    new StringBuilder("pictureSizeQuality_PIC_LOW ").append(this.pictureSizes.get(1).width).append(" ")
                            .append(this.pictureSizes.get(1).height);
                    params.setPictureSize(this.pictureSizes.get(1).width, this.pictureSizes.get(1).height);
                }
            } else {
                params.setPictureSize(this.maxPictureWidth, this.maxPictureHeight);
            }

            this.camera.setParameters(params);
        }

    }

    public final void resetZoom() {
        // Acts only when zoomed in, and only then are listeners told.
        if (this.camera != null && this.zoomSupported) {
            int zoom = this.currentZoom;
            Camera.Parameters params = this.camera.getParameters();
            if (zoom > 0) {
                this.currentZoom = 0;
                params.setZoom(0);
                this.camera.setParameters(params);
                if (this.zoomListener != null) {
                    this.zoomListener.onZoomChanged();
                }
            }
        }

    }

    public final List<Integer> getZoomRatios2() {
        List<Integer> zoomRatios = null;
        // null when zoom is unsupported, no camera is open or the camera lists no ratios.
        if (this.zoomSupported && this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();
            zoomRatios = params.getZoomRatios();
            if (zoomRatios == null || zoomRatios.size() <= 0) {
                zoomRatios = null;
            }
        }

        return zoomRatios;
    }

    public final int getMaxZoom() {
        return this.maxZoom;
    }

    /**
     * Keeps a value inside the -1000..1000 range of Camera.Area coordinates; for example 1200
     * becomes 1000.
     */
    private static int clampCoordinate(int coord) {
        if (coord > 1000) {
            coord = 1000;
        } else if (coord < -1000) {
            coord = -1000;
        }

        return coord;
    }
}
