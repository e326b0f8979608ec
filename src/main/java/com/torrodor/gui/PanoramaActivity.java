/*
 * Runs a dock-driven panorama capture: it turns a connected dock step by step, passes camera
 * preview frames to the mosaic view and mosaic objects, and saves the final JPEG with its EXIF
 * orientation to the gallery. onCreate sets up the views, the dock manager and the sounds, and
 * sends ENTER_PANORAMA. onResume opens the camera, picks a preview size near 960x720 and the focus
 * settings, and creates the mosaic object. setupSteps plans lead-in, capture and trailing moves
 * from the intent's mode, and advanceStep sends one move per call until endCapture. captureState
 * (0 or 1) selects how onFrameAvailable treats frames, and PanoramaHandler shares processing,
 * finalizing and captureState with this class to return to preview or finish.
 */
package com.torrodor.gui;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.camera.panorama.MosaicRendererSurfaceView;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleController;
import com.torrodor.ble.BleDockManager;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.dialog.AlertPopup;
import com.torrodor.lib.PrefsStore;
import com.torrodor.rotate.ui.RotateLayout;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.gui.StateListener;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PanoramaActivity extends Activity implements SurfaceTexture.OnFrameAvailableListener,
        com.android.camera.panorama.n, StateListener
{
    /**
     * Static, so all instances share it; it starts at 360 and setupSteps overwrites it with the
     * planned sweep in degrees.
     */
    public static int sweepAngle;

    static
    {
        sweepAngle = 360;
    }

    private RelativeLayout rootLayout;
    private RotateLayout rotateLayout;
    RelativeLayout resultLayout;
    ImageView resultImage;
    MosaicRendererSurfaceView mosaicView;
    com.android.camera.panorama.e mosaic;
    BleDockManager dockManager;
    private int idleColor;
    private int activeColor;
    private Camera camera;
    /**
     * Set in onResume for the camera that was just opened.
     */
    int cameraOrientation;
    /**
     * Added to the display rotation in updateRotation, and copied to startOrientation when the
     * first capture step runs.
     */
    int baseOrientation;
    long startTime;
    int startOrientation;
    /**
     * Display rotation plus baseOrientation, mod 360; it is applied to the rotate layout and to
     * the result dialog.
     */
    int screenRotation;
    byte stepCode;
    /**
     * Number of capture moves planned by setupSteps; progressCount counts how many advanceStep has
     * sent and drives the progress bar.
     */
    int stepCount;
    int progressCount;
    /**
     * Equals (360 - screenRotation) % 360; the values 90 and 270 make setupSteps use the vertical
     * view angle.
     */
    int inverseRotation;
    AlertPopup resultDialog;
    /**
     * While true, endCapture posts no message 6, and onDestroy sets pendingFinish.
     */
    boolean stopRequested = false;
    /**
     * Set by the first endCapture call so that later calls do nothing; only retryCapture clears
     * it. Message 6 finishes the activity only while it is true.
     */
    boolean finalizing = false;
    private boolean hintShown = false;
    boolean paused;
    private String defaultFocusMode = "infinity";
    private int previewWidth;
    private int previewHeight;
    int stepSize;
    ProgressBar progressBar;
    ProgressBar finalProgressBar;
    /**
     * 0 while the live preview shows, 1 while capture steps run; onFrameAvailable, onPause and
     * advanceStep branch on it.
     */
    int captureState;
    /**
     * True from startThread until the handler processes message 1, 3, 4 or 6. While it is set,
     * resetCapture starts no compose thread, onResume skips the mosaic setup and pauseMosaicing
     * does nothing.
     */
    boolean processing;
    /**
     * Lead-in moves sent before capture, with preStepIndex pointing at the next one; null when the
     * mode has none.
     */
    int[] preSteps;
    int preStepIndex;
    /**
     * Trailing moves sent after capture, with postStepIndex as the cursor; when null, capture ends
     * on the call after the last capture step.
     */
    int[] postSteps;
    int postStepIndex;
    /**
     * Allocated once in onCreate and passed to the mosaic view with every frame.
     */
    float[] transformMatrix;
    SoundPlayer voicePlayer;
    boolean pendingFinish;
    /**
     * 1 after startPreview succeeds, 0 after stopPreview or releaseCamera; stopPreview calls the
     * camera only when this is nonzero.
     */
    private int previewState;
    private OrientationHandler orientationSensor;
    /**
     * Read from the camera parameters in onResume; setupSteps uses one of the two and substitutes
     * 60 degrees when it is 0.
     */
    float horizontalViewAngle;
    float verticalViewAngle;
    SurfaceTexture surfaceTexture;
    Handler handler;

    /**
     * Returns null when imageData is null or the first o.a call returns null, and otherwise that
     * Uri. On success, the name from the second o.a call serves as the file path for the EXIF
     * write and the media scan, and then photo listeners are notified.
     */
    final Uri saveMosaic(byte[] imageData, int width, int height, int orientation)
    {
        Uri galleryImageUri = null;
        if(imageData != null)
        {
            // startTime is set when capture begins, so a startTime of 12345 gives
            // fiebot_12345_pano.
            final String saveFileNameNoExt = "fiebot_" + this.startTime + "_pano";
            galleryImageUri = com.android.camera.panorama.o.a(this.getContentResolver(), saveFileNameNoExt, this.startTime, orientation, imageData, width, height);
            if(galleryImageUri != null)
            {
                final String savedFileName = com.android.camera.panorama.o.a(saveFileNameNoExt);
                // Orientation 0 leaves the file untouched. Only 90, 180 and 270 are accepted; any
                // other value throws AssertionError, which the IOException handler does not catch.
                if(orientation != 0)
                {
                    try
                    {
                        final ExifInterface exifData = new ExifInterface(savedFileName);
                        final String exifOrientation;
                        // Maps clockwise degrees to the standard EXIF Orientation values: 90 to 6,
                        // 180 to 3 and 270 to 8.
                        switch(orientation)
                        {
                            case 0:
                                exifOrientation = "1";
                                break;
                            case 90:
                                exifOrientation = "6";
                                break;
                            case 180:
                                exifOrientation = "3";
                                break;
                            case 270:
                                exifOrientation = "8";
                                break;
                            default:
                                throw new AssertionError("invalid: " + orientation);
                        }
                        exifData.setAttribute("Orientation", exifOrientation);
                        exifData.saveAttributes();
                    }
                    catch(final IOException e)
                    {
                        Log.e("PanoramaActivity", "cannot set exif data: " + savedFileName);
                    }
                }
                // Requests a media scan of the saved path so that the gallery lists the file.
                DensityUtil.scanFiles(WFApp.getInstance(), new String[] {savedFileName},
                                      true);
                PhotoHelper.notifyPhotoChanged();
            }
        }
        return galleryImageUri;
    }

    /**
     * Sets processing before start, so the flag is already true when the thread runs; the handler
     * clears it on messages 1, 3, 4 and 6.
     */
    private void startThread(Thread thread)
    {
        this.processing = true;
        thread.start();
    }

    /**
     * Returns true only when the camera supports focus areas and its current focus mode is auto or
     * macro; it then applies the focus areas, plus the metering areas if supported. Otherwise it
     * applies only the metering areas, when supported, and returns false. With no camera it
     * returns false and changes nothing.
     */
    private boolean applyFocusAndMetering(List<Camera.Area> areas)
    {
        if((this.camera != null))
        {
            Camera.Parameters parameters = this.camera.getParameters();
            if(parameters.getMaxNumFocusAreas() != 0)
            {
                String focusMode;
                boolean isFocusModeOk = false;
                // Reads the focus mode from a fresh getParameters call, so a mode set on an
                // unapplied Parameters object elsewhere is not seen here.
                if((this.camera != null) && ((focusMode = this.camera.getParameters().getFocusMode()) != null)
                        && ((focusMode.equals("auto")) || (focusMode.equals("macro"))))
                {
                    isFocusModeOk = true;
                }
                if(isFocusModeOk)
                {
                    parameters.setFocusAreas(areas);
                    if(parameters.getMaxNumMeteringAreas() != 0)
                    {
                        parameters.setMeteringAreas(areas);
                    }
                    this.camera.setParameters(parameters);
                    return true;
                }
            }
            // Reached when focus areas are unsupported or the focus mode is neither auto nor
            // macro.
            if(parameters.getMaxNumMeteringAreas() != 0)
            {
                parameters.setMeteringAreas(areas);
                this.camera.setParameters(parameters);
            }
        }
        return false;
    }

    /**
     * Keeps in previewWidth and previewHeight the size whose pixel count is closest to 691200.
     * applyLowerBound skips larger sizes and applyKeepAspectRatio skips sizes that are not 4:3.
     * Ties keep the earlier size, and false means nothing qualified, with the fields unchanged.
     * Example: 1280x720 is 230400 over, so the lower bound skips it, and 640x480 (384000 under)
     * loses to 800x600 (211200 under).
     */
    private boolean selectPreviewSize(List<Camera.Size> sizes, boolean applyKeepAspectRatio, boolean applyLowerBound)
    {
        boolean foundPreviewSize = false;
        // 691200 pixels is the 960x720 target resolution
        int currResolutionDiff = 691200;
        for(Camera.Size size : sizes)
        {
            int height = size.height;
            int width = size.width;
            int potentialResolutionDiff = 691200 - height * width;
            if((applyLowerBound && potentialResolutionDiff < 0)
                    || (applyKeepAspectRatio && height * 4 != width * 3))
            {
                continue;
            }
            potentialResolutionDiff = Math.abs(potentialResolutionDiff);
            if(potentialResolutionDiff < currResolutionDiff)
            {
                this.previewWidth = width;
                this.previewHeight = height;
                foundPreviewSize = true;
                currResolutionDiff = potentialResolutionDiff;
            }
        }
        return foundPreviewSize;
    }

    /**
     * Limits a value to the -1000..1000 range used by Camera.Area coordinates.
     */
    private static int clampCoordinate(int value)
    {
        if(value > 1000)
        {
            value = 1000;
        }
        else if(value < -1000)
        {
            value = -1000;
        }
        return value;
    }

    /**
     * Builds one area from -200 to 200 on both axes: a centred square covering a fifth of each
     * axis of the -1000..1000 space, at the maximum weight of 1000.
     */
    private static List<Camera.Area> createFocusArea()
    {
        final Rect r = new Rect();
        r.left = clampCoordinate(-200);
        r.top = clampCoordinate(-200);
        r.right = clampCoordinate(200);
        r.bottom = clampCoordinate(200);
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(r, 1000));
        return areas;
    }

    /**
     * Runs a SurfaceCreateTask with the texture id on the UI thread.
     */
    @Override
    public final void a(final int textureId)
    {
        this.runOnUiThread(new SurfaceCreateTask(this, textureId));
    }

    @Override
    public final void a()
    {
        this.runOnUiThread(new StopWhenIdleTask(this));
    }

    @Override
    public final void onCropStarted()
    {
    }

    @Override
    public final void onCropFinished()
    {
    }

    /**
     * Leaves capture mode. It sets captureState to 0, passes null to mosaic.a where advanceStep
     * passed a ModeChangeListener, stops the preview and removes the frame listener until
     * showPreviewUi restores it.
     */
    void resetCapture(boolean onResult)
    {
        this.captureState = 0;
        this.mosaic.a(null);
        this.stopPreview();
        this.surfaceTexture.setOnFrameAvailableListener(null);

        // onPause passes true so that nothing is composed; otherwise a BitmapComposeThread starts
        // unless a thread is already running.
        if(!onResult && !this.processing)
        {
            this.startThread(new BitmapComposeThread(this));
        }
    }

    /**
     * 9 and -9 go out as the bare command bytes 33 and 35. Other positive or negative values go
     * with byte 33 or 35 plus their magnitude, so -5 sends 35 with the value 5. Zero, or a
     * disconnected dock, sends nothing.
     */
    final void sendStepCommand(final int step)
    {
        if(dockManager.isDockConnected())
        {
            if(step == 9)
            {
                dockManager.getDockClient().sendSimple((byte) 33);
            }
            else if(step == -9)
            {
                dockManager.getDockClient().sendSimple((byte) 35);
            }
            else if(step > 0)
            {
                dockManager.getDockClient().sendWithValue((byte) 33, step);
            }
            else if(step < 0)
            {
                dockManager.getDockClient().sendWithValue((byte) 35, -step);
            }
        }
    }

    // Sends the next dock movement: lead-in steps, capture steps, then trailing steps.
    final void advanceStep()
    {
        // Each call sends at most one command. Example for mode 40 on the 30-degree plan: calls
        // 1-3 send the lead-in moves and calls 4-9 the six capture steps. Call 10 ends capture and
        // sends the first trailing move, call 12 sends the last one, and call 13 reaches
        // endCapture.
        if(this.preSteps != null && this.preStepIndex < this.preSteps.length)
        {
            this.sendStepCommand(this.preSteps[this.preStepIndex]);
            this.preStepIndex++;
        }
        else if(this.progressCount < this.stepCount)
        {
            // The first capture step starts the session. It resets timing and progress, enters
            // capture state, registers the mode listener, and plays the start sound unless
            // PrefsStore.getShutterSound returns true.
            if(this.progressCount == 0)
            {
                this.pendingFinish = false;
                this.startTime = System.currentTimeMillis();
                this.captureState = 1;
                this.mosaic.a(new ModeChangeListener(this));
                this.progressBar.setProgress(0);
                this.progressBar.setMax(this.stepCount);
                this.progressBar.setVisibility(View.VISIBLE);
                this.startOrientation = this.baseOrientation;
                this.progressCount = 0;
                if(this.voicePlayer != null && !PrefsStore.getShutterSound(this))
                {
                    this.voicePlayer.playSound(6);
                }
            }
            this.sendStepCommand(this.stepSize);
            this.progressCount++;
        }
        else if(this.postSteps != null && this.postStepIndex < this.postSteps.length)
        {
            // The first trailing move ends capture, which starts composing, before the dock turns
            // any further.
            if(this.postStepIndex == 0 && this.captureState == 1)
            {
                this.resetCapture(false);
            }
            this.sendStepCommand(this.postSteps[this.postStepIndex]);
            this.postStepIndex++;
        }
        else
        {
            // With no trailing moves, capture ends on the call after the last capture step; the
            // captureState check keeps resetCapture from running a second time.
            if(this.postSteps == null && this.captureState == 1)
            {
                this.resetCapture(false);
            }
            this.endCapture();
        }
    }

    /**
     * The retry and cancel buttons of the failed-stitch dialog call this first, so that a later
     * failure shows a dialog again (the handler creates one only while resultDialog is null).
     */
    static void releaseResources(PanoramaActivity activity)
    {
        if(activity.resultDialog != null)
        {
            activity.resultDialog.dismiss();
            activity.resultDialog = null;
        }
    }

    /**
     * The bar's maximum is stepCount, set when the first capture step was sent.
     */
    final void updateCaptureProgress()
    {
        this.mosaicView.c();
        this.mosaicView.requestRender();
        this.progressBar.setProgress(this.progressCount);
    }

    /**
     * Clears finalizing so that a later endCapture can run again, asks the dock to restart the
     * panorama, and runs WaitForReadyTask on a new thread instead of the UI thread.
     */
    final void retryCapture()
    {
        this.finalizing = false;
        if(this.dockManager.isDockConnected())
        {
            this.dockManager.getDockClient().sendSimple(BleCommands.RESTART_PANORAMA);
        }
        new Thread(new WaitForReadyTask(this)).start();
    }

    // Plans the dock movements for the capture mode passed in the intent.
    final void setupSteps()
    {
        this.progressCount = 0;
        this.preStepIndex = 0;
        this.postStepIndex = 0;
        this.preSteps = null;
        this.postSteps = null;
        // Any other mode, including the default 0, matches no branch and keeps the previous
        // stepSize and stepCount.
        int mode = this.getIntent().getIntExtra("mode", 0);
        float viewAngle;
        // Uses the vertical angle when inverseRotation is 90 or 270 and the horizontal one
        // otherwise; a camera that reports 0 gets 60 degrees.
        if(this.inverseRotation != 0 && this.inverseRotation != 180)
        {
            viewAngle = this.verticalViewAngle;
        }
        else
        {
            viewAngle = this.horizontalViewAngle;
        }
        if(viewAngle == 0.0F)
        {
            viewAngle = 60.0F;
        }
        // && binds before ||. This branch covers FieBot-Dock at firmware 16 or lower, and the
        // Gimbal docks (Gimbal-Dock, Gimbal-Dock2, Gimbal-D1, SwiftCam-Live, RK-S8).
        if("FieBot-Dock".equals(this.dockManager.getDockClient().getDeviceName()) && this.dockManager.dockVersion <= 16
                || DeviceMatcher.isGimbalD1DockDevice(this.dockManager.getDockClient()))
        {
            // A half turn in 30-degree steps of 9, rounding any remainder up, with trailing moves
            // filling up to 6 steps. Example: a 65-degree view gives 115 / 30 = 3 with 25 left, so
            // 4 capture steps and 2 trailing moves.
            if(mode == 10)
            {
                this.stepSize = 9;
                this.stepCount = (int)((180.0F - viewAngle) / 30.0F);
                if((180.0F - viewAngle) % 30.0F > 0.0F)
                {
                    this.stepCount++;
                }
                int remaining = 6 - this.stepCount;
                this.postSteps = new int[remaining];
                for(int i = 0; i < remaining; i++)
                {
                    this.postSteps[i] = 9;
                }
            }
            else if(mode == 40)
            {
                // Three steps back, six capture steps forward, then three back, so the dock ends
                // where it started.
                this.preSteps = new int[] {-9, -9, -9};
                this.stepSize = 9;
                this.stepCount = 6;
                this.postSteps = new int[] {-9, -9, -9};
            }
            else if(mode == 20)
            {
                // A full turn of 12 steps, rounding up only when more than 10 degrees remain.
                // Example: 52 degrees gives 308 / 30 = 10 with 8 left, so 10 capture steps and 2
                // trailing moves; 65 degrees gives 9 with 25 left, so 10.
                this.stepSize = 9;
                this.stepCount = (int)((360.0F - viewAngle) / 30.0F);
                float rest = (360.0F - viewAngle) % 30.0F;
                if(rest != 0.0F && rest > 10.0F)
                {
                    this.stepCount++;
                }
                int remaining = 12 - this.stepCount;
                this.postSteps = new int[remaining];
                for(int i = 0; i < remaining; i++)
                {
                    this.postSteps[i] = 9;
                }
            }
        }
        else
        {
            // A null client counts as not Genie-family and takes the 6-degree plan below.
            BleController client = this.dockManager.getDockClient();
            boolean genieFamilyDock;
            if(client != null)
            {
                String deviceName = client.getDeviceName();
                genieFamilyDock = "Genie-Dock".equalsIgnoreCase(deviceName) || "GenieIR-Dock".equalsIgnoreCase(deviceName)
                        || "X Selfie-Dock".equalsIgnoreCase(deviceName) || "Genie-Dock2".equalsIgnoreCase(deviceName)
                        || "Picbot-Dock".equalsIgnoreCase(deviceName) || "FM360-Dock".equalsIgnoreCase(deviceName);
            }
            else
            {
                genieFamilyDock = false;
            }
            if(!genieFamilyDock)
            {
                // Units of 6 degrees: 30 units cover 180 degrees.
                if(mode == 10)
                {
                    this.stepCode = 33;
                    this.stepSize = 1;
                    this.stepCount = 30;
                }
                else if(mode == 40)
                {
                    // Back 15 units, 30 forward, then back 15, ending at the start.
                    this.preSteps = new int[] {-5, -5, -5};
                    this.stepCode = 33;
                    this.stepSize = 1;
                    this.stepCount = 30;
                    this.postSteps = new int[] {-5, -5, -5};
                }
                else if(mode == 20)
                {
                    // The capture covers 360 minus the view angle, truncated to whole units, and
                    // trailing moves of up to 5 units bring the total to 60. Example: 65 degrees
                    // gives 49 units, leaving 11, which are sent as 5, 5 and 1.
                    this.stepCode = 33;
                    this.stepSize = 1;
                    this.stepCount = (int)((360.0F - viewAngle) / 6.0F);
                    int remaining = 60 - this.stepCount;
                    int chunkCount = remaining / 5;
                    int lastChunk = remaining % 5;
                    if(lastChunk > 0)
                    {
                        chunkCount++;
                    }
                    this.postSteps = new int[chunkCount];
                    for(int i = 0; i < chunkCount; i++)
                    {
                        if(i == chunkCount - 1 && lastChunk > 0)
                        {
                            this.postSteps[i] = lastChunk;
                        }
                        else
                        {
                            this.postSteps[i] = 5;
                        }
                    }
                }
            }
            else if(mode == 10)
            {
                // Genie-family docks use fixed counts: 16 units here, and 34 units with no
                // trailing moves for mode 20.
                this.stepCode = 33;
                this.stepSize = 1;
                this.stepCount = 16;
            }
            else if(mode == 40)
            {
                this.preSteps = new int[] {-5, -5};
                this.stepCode = 33;
                this.stepSize = 1;
                this.stepCount = 16;
                this.postSteps = new int[] {-5, -5};
            }
            else if(mode == 20)
            {
                this.stepCode = 33;
                this.stepSize = 1;
                this.stepCount = 34;
            }
        }
        // Steps within ±5 count 6 degrees per unit, and larger ones 30 degrees per step. Example:
        // 30 steps of 1 give 180, and 10 steps of 9 give 300.
        if(this.stepSize >= -5 && this.stepSize <= 5)
        {
            sweepAngle = this.stepSize * 6 * this.stepCount;
        }
        else
        {
            sweepAngle = this.stepCount * 30;
        }
    }

    /**
     * Drops the exit animation and removes the activity from ActivityStack after finishing.
     */
    @Override
    public void finish()
    {
        this.overridePendingTransition(0, 0);
        super.finish();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        ActivityStack.getInstance().addActivity(this);
        super.onCreate(savedInstance);
        // Handler message 5 clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.panorama_activity);
        this.orientationSensor = new OrientationHandler(this, this);
        this.transformMatrix = new float[16];
        this.activeColor = this.getResources().getColor(R.color.panorama_active);
        this.idleColor = this.getResources().getColor(R.color.panorama_idle);
        this.rootLayout = (RelativeLayout)findViewById(R.id.panorama_root);
        this.mosaicView = (MosaicRendererSurfaceView)findViewById(R.id.mosaic_view);
        this.mosaicView.e().a(this);
        this.rotateLayout = ((RotateLayout)findViewById(R.id.rotate_layout));
        this.progressBar = ((ProgressBar)findViewById(R.id.capture_progress));
        this.resultLayout = ((RelativeLayout)findViewById(R.id.result_layout));
        this.resultImage = ((ImageView)findViewById(R.id.result_image));
        this.finalProgressBar = ((ProgressBar)findViewById(R.id.stitch_progress));
        this.finalProgressBar.setMax(100);
        // Runs after rotateLayout is found, so applyRotation can set its orientation; resultDialog
        // is still null at this point.
        this.updateRotation();
        this.dockManager = new BleDockManager(this);

        // ENTER_PANORAMA is sent only if the dock is connected when the activity is created.
        if(this.dockManager.isDockConnected())
        {
            this.dockManager.getDockClient().sendSimple(BleCommands.ENTER_PANORAMA);
        }
        this.voicePlayer = new SoundPlayer(this);
        // Sound keys 6 and 7 are played by advanceStep at capture start and by handler message 6
        // before finishing.
        this.voicePlayer.loadSound(6, R.raw.panorama_start);
        this.voicePlayer.loadSound(7, R.raw.panorama_finish);
        // The handler is created last; onFrameAvailable and endCapture post to it.
        this.handler = new PanoramaHandler(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // pendingFinish is set only when stopRequested is true; advanceStep clears it at each
        // capture start.
        if(this.stopRequested)
        {
            this.pendingFinish = true;
        }
    }

    /**
     * Synchronized, and ignored while paused. Each frame queues a FrameUpdateTask on the mosaic
     * view. captureState 0 then only renders the preview, while 1 runs the capture calls on the
     * view and the mosaic object.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        if(!this.paused)
        {
            this.mosaicView.queueEvent(new FrameUpdateTask(this));
            if(this.captureState == 0)
            {
                this.mosaicView.a(false);

                this.mosaicView.a(this.transformMatrix);
                this.mosaicView.c();

                this.mosaicView.requestRender();
            }
            else
            {
                this.mosaicView.a(true);
                this.mosaicView.a(this.transformMatrix);
                this.mosaicView.a();
                this.mosaicView.d();
                this.mosaicView.b();

                this.mosaic.e();
            }
            // hintShown is only ever set to true, so FinishCheckTask is scheduled once per
            // activity instance, one second after the first unpaused frame.
            if(this.hintShown == false)
            {
                hintShown = true;
                this.handler.postDelayed(new FinishCheckTask(this), 1000L);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Set first so that onFrameAvailable drops frames during teardown.
        this.paused = true;
        // Passing true stops capture without starting composition.
        if(this.captureState == 1)
        {
            this.resetCapture(true);
            this.showPreviewUi();
        }
        // Runs on every pause. Unless finalizing is already set, this sets it and, when
        // stopRequested is false, sends message 6, which finishes the activity.
        this.endCapture();
        this.releaseCamera();
        this.mosaicView.onPause();
        // Takes effect only when no compose thread is running, since it needs paused true and
        // processing false.
        this.pauseMosaicing();
        this.orientationSensor.disable();
        System.gc();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.paused = false;
        // The listeners are registered again on every resume, and the dock is asked for its remote
        // status.
        if(this.dockManager != null)
        {
            this.dockManager.setDockStatusListener(new MessageHandler(this));
            this.dockManager.setDockDisconnectCallback(new ExitListener(this));
        }
        if(this.dockManager != null)
        {
            this.dockManager.sendRemoteStatus();
        }
        this.orientationSensor.enable();
        // Each resume starts in preview state.
        this.captureState = 0;
        try
        {
            int cameraId = com.android.camera.panorama.c.a().c();
            this.camera = com.android.camera.panorama.p.a(this, cameraId);
            this.cameraOrientation = com.android.camera.panorama.p.a(cameraId);
            Camera.Parameters parameters = this.camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // Falls back from 4:3 sizes no larger than 960x720, to any ratio no larger, to the
            // closest size of any kind; if all three fail, the earlier previewWidth and
            // previewHeight stay.
            if(!selectPreviewSize(previewSizes, true, true))
            {
                Log.w("PanoramaActivity", "No 4:3 ratio preview size supported.");
                if(!selectPreviewSize(previewSizes, false, true))
                {
                    Log.w("PanoramaActivity", "Can\'t find a supported preview size smaller than 960x720.");
                    selectPreviewSize(previewSizes, false, false);
                }
            }
            Log.v("PanoramaActivity", "preview h = " + this.previewHeight + " , w = " + this.previewWidth);
            parameters.setPreviewSize(this.previewWidth, this.previewHeight);
            List<int[]> supportedFps = parameters.getSupportedPreviewFpsRange();
            // Takes the last listed fps range; Android orders the list from low to high, so this
            // is the highest range.
            int index = supportedFps.size() - 1;
            int fpsMinimum = supportedFps.get(index)[0];
            int fpsMaximum = supportedFps.get(index)[1];
            parameters.setPreviewFpsRange(fpsMinimum, fpsMaximum);
            Log.v("PanoramaActivity", "preview fps: " + fpsMinimum + ", " + fpsMaximum);
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            // continuous-picture is preferred and is set only when applyFocusAndMetering returns
            // false. Otherwise auto is set, and if neither mode is supported the focus mode is
            // left as it is.
            if(supportedFocusModes.contains("continuous-picture"))
            {
                List<Camera.Area> areas = createFocusArea();
                if(!applyFocusAndMetering(areas))
                {
                    parameters.setFocusMode("continuous-picture");
                }
            }
            else
            {
                if(supportedFocusModes.contains("auto"))
                {
                    parameters.setFocusMode("auto");
                    List<Camera.Area> areas = createFocusArea();
                    if(!applyFocusAndMetering(areas))
                    {
                        parameters.setFocusMode("auto");
                    }
                }
            }
            parameters.setRecordingHint(false);
            this.horizontalViewAngle = parameters.getHorizontalViewAngle();
            this.verticalViewAngle = parameters.getVerticalViewAngle();
            // applyFocusAndMetering applied the areas through its own Parameters object; copying
            // them from a fresh read keeps the final setParameters below from replacing them.
            Camera.Parameters applied = this.camera.getParameters();
            if(applied.getMaxNumFocusAreas() != 0)
            {
                parameters.setFocusAreas(applied.getFocusAreas());
            }
            if(applied.getMaxNumMeteringAreas() != 0)
            {
                parameters.setMeteringAreas(applied.getMeteringAreas());
            }
            this.camera.setParameters(parameters);
            if(!this.paused  && !this.processing)
            {
                // The mosaic object is created once and kept across resumes. Its size argument is
                // bits per pixel times pixel count / 8, plus 32: a 12-bit format at 960x720 gives
                // 1036800 + 32 = 1036832.
                if(this.mosaic == null)
                {
                    PixelFormat pixelformatinfo = new PixelFormat();
                    PixelFormat.getPixelFormatInfo(this.camera.getParameters().getPreviewFormat(), pixelformatinfo);
                    int pixelCount = this.previewWidth * this.previewHeight;
                    this.mosaic = new com.android.camera.panorama.e(this.previewWidth, this.previewHeight, pixelformatinfo.bitsPerPixel * pixelCount / 8 + 32);
                }
                this.mosaic.a();
            }
            this.mosaicView.onResume();
        }
        catch(com.android.camera.panorama.b alert)
        {
            Log.e("PanoramaActivity", "cannot open camera", alert);
            Toast.makeText(this, "Cannot open the camera.", Toast.LENGTH_LONG).show();
            this.finish();
        }
        catch(com.android.camera.panorama.a alert)
        {
            Log.e("PanoramaActivity", "cannot open camera", alert);
            Toast.makeText(this, "Cannot open the camera.", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(this.dockManager != null)
        {
            // Pending dock tasks are cancelled when the activity stops.
            this.dockManager.cancelPendingTasks();
        }
    }

    /**
     * Detaches the preview buffer callback, calls b() on the shared c instance, and resets the
     * reference and previewState, so that stopPreview, lockExposure and applyFocusAndMetering skip
     * the camera afterwards.
     */
    private void releaseCamera()
    {
        if(this.camera != null)
        {
            this.camera.setPreviewCallbackWithBuffer(null);
            com.android.camera.panorama.c parametermanager = com.android.camera.panorama.c.a();
            parametermanager.b();
            this.camera = null;
            this.previewState = 0;
        }
    }

    /**
     * Requires an open camera and a surfaceTexture. A running preview is stopped first. If either
     * camera call throws, the camera is released and a RuntimeException is thrown, leaving camera
     * null.
     */
    final void startPreview()
    {
        if(this.previewState != 0)
        {
            this.stopPreview();
        }
        this.camera.setDisplayOrientation(0);
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        try
        {
            this.camera.setPreviewTexture(surfaceTexture);
        }
        catch(Throwable throwable)
        {
            this.releaseCamera();
            throw new RuntimeException("setPreviewTexture failed", throwable);
        }
        try
        {
            Log.v("PanoramaActivity", "startPreview");
            this.camera.startPreview();
        }
        catch(Throwable throwable)
        {
            this.releaseCamera();
            throw new RuntimeException("startPreview failed", throwable);
        }
        this.previewState = 1;
    }

    private void stopPreview()
    {
        if((this.camera != null) && (this.previewState != 0))
        {
            Log.v("PanoramaActivity", "stopPreview");
            this.camera.stopPreview();
        }
        this.previewState = 0;
    }

    /**
     * The code from mosaic.b(timeout) picks the outcome: -1 gives the one-argument ComposeResult,
     * -2 gives null, which callers must allow for, and any other value builds a JPEG from the
     * bytes of mosaic.d().
     */
    public final ComposeResult buildResult(boolean timeout)
    {
        ComposeResult result = null;
        int code = this.mosaic.b(timeout);
        switch(code)
        {
            default:
                byte bytes[] = this.mosaic.d();
                if(bytes == null)
                {
                    Log.e("PanoramaActivity", "getFinalMosaicNV21() returned null.");
                    result = new ComposeResult(this);
                }
                else
                {
                    // The last 8 bytes hold the mosaic width and height as big-endian ints.
                    int ImLength = bytes.length - 8;
                    // Example: the trailer 00 00 03 C0 00 00 02 D0 gives W = 960 and H = 720.
                    int W = (bytes[ImLength + 0] << 24) + ((0xff & bytes[ImLength + 1]) << 16) + ((bytes[ImLength + 2] & 0xff) << 8) + (0xff & bytes[ImLength + 3]);
                    int H = (bytes[ImLength + 4] << 24) + ((0xff & bytes[ImLength + 5]) << 16) + ((bytes[ImLength + 6] & 0xff) << 8) + (0xff & bytes[ImLength + 7]);
                    Log.v("PanoramaActivity", "ImLength = " + ImLength + ", W = " + W + ", H = " + H);
                    if(W <= 0 || H <= 0)
                    {
                        Log.e("PanoramaActivity", "width|height <= 0!!, len = " +  ImLength + ", W = " + W + ", H = " + H);
                        return new ComposeResult(this);
                    }
                    // YuvImage receives the whole array, trailer included; only the W x H
                    // rectangle is compressed, at quality 100.
                    YuvImage yuvImage = new YuvImage(bytes, ImageFormat.NV21, W, H, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, W, H), 100, out);
                    try
                    {
                        out.close();
                    }
                    catch(Exception e)
                    {
                        Log.e("PanoramaActivity", "Exception in storing final mosaic", e);
                        return new ComposeResult(this);
                    }
                    result = new ComposeResult(this, out.toByteArray(), W, H);
                }
                break;
            case -2:
               break;
            case -1:
                result = new ComposeResult(this);
                break;
        }
        return result;
    }

    final void pauseMosaicing()
    {
        // Acts only while paused, with no thread running and a mosaic object present. The handler
        // calls it after each message, so a pause during processing takes effect once the thread
        // reports back.
        if((this.paused) && (!this.processing) && (this.mosaic != null))
        {
            this.mosaic.b();
        }
    }

    final void showPreviewUi()
    {
        // Returns to preview: hides the result and progress views and restores the frame listener
        // that resetCapture removed.
        this.captureState = 0;
        this.resultLayout.setVisibility(View.GONE);
        this.finalProgressBar.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.mosaic.c();
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Locks auto exposure and white balance where supported, so that later frames keep the same
     * exposure and colour; without a camera it does nothing.
     */
    public final void lockExposure()
    {
        if(this.camera != null)
        {
            Camera.Parameters parameters = this.camera.getParameters();
            if(parameters.isAutoExposureLockSupported())
            {
                parameters.setAutoExposureLock(true);
            }
            if(parameters.isAutoWhiteBalanceLockSupported())
            {
                parameters.setAutoWhiteBalanceLock(true);
            }
            this.camera.setParameters(parameters);
        }
    }

    /**
     * processing is set through startThread, while ProgressThread is started directly, without
     * setting it.
     */
    public final void beginStitch()
    {
        this.startThread(new ComposeSaveThread(this));
        this.finalProgressBar.setProgress(0);
        new ProgressThread(this).start();
    }

    final void endCapture()
    {
        // Runs only once until retryCapture clears finalizing.
        if(!this.finalizing)
        {
            this.finalizing = true;

            // With a connected dock, it requests the dock status and runs StopRecordTask 60 ms
            // later.
            if(this.dockManager.isDockConnected())
            {
                dockManager.requestDockStatus();
                handler.postDelayed(new StopRecordTask(this), 60L);
            }
            // Message 6 finishes the activity in the handler, because finalizing is now true.
            if(!this.stopRequested)
            {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Maps the Surface rotation constants 1..3 to degrees and adds baseOrientation. Example:
     * rotation 0 with baseOrientation 90 gives screenRotation 90 and inverseRotation 270, so the
     * layout is rotated. Rotation 1 with base 180 gives 270 and 90, so it is not.
     */
    final void updateRotation()
    {
        int rotationDegree;
        switch(this.getWindowManager().getDefaultDisplay().getRotation())
        {
            case 1:
                rotationDegree = 90;
                break;
            case 2:
                rotationDegree = 180;
                break;
            case 3:
                rotationDegree = 270;
                break;
            default:
                rotationDegree = 0;
                break;
        }
        this.screenRotation = (rotationDegree + baseOrientation) % 360;
        this.inverseRotation = (360 - this.screenRotation) % 360;
        // Only inverseRotation 270 or 0, that is screenRotation 90 or 0, rotates the layout; the
        // dialog follows every value.
        if(this.inverseRotation == 270)
        {
            this.applyRotation();
        }
        else if(this.inverseRotation == 0)
        {
            this.applyRotation();
        }
        if(this.resultDialog != null)
        {
            this.resultDialog.setRotation(this.screenRotation);
        }
    }

    private void applyRotation()
    {
        if(this.rotateLayout != null)
        {
            this.rotateLayout.setOrientation(this.screenRotation);
        }
    }
}
