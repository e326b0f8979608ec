/*
 * Runs a panorama capture with a dock: timed Handler tasks and the photo-saved callback take turns
 * sending a move command and taking a snapshot. Yaw moves, shots and roll moves are counted until
 * each reaches its limit, and the saved frames are then stitched on a background thread. Every
 * step shares this object's package-visible fields. startCapture must come first, scheduleNext is
 * the public step that follows each move, and resetCapture clears the counters. setSweepMode picks
 * counts, direction codes, speeds and delays from the dock type and the camera rotation.
 */
package com.torrodor.panorama;

import android.app.Activity;
import android.os.Handler;

import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraView;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PanoramaCapture {
    /**
     * True from startCapture until resetCapture; captureNext, scheduleNext, cancel and finish do
     * nothing while it is false.
     */
    private boolean running = false;
    /**
     * Raised before each snapshot, so it counts shots requested, not files saved.
     */
    int captured = 0;
    /**
     * Wait in ms before StartCaptureTask runs; previewDelay is the wait before each later shot.
     * setSweepMode overwrites both.
     */
    private int captureDelay = 2000;
    private int previewDelay = 1500;
    /**
     * Frames in shot order: PhotoSaveCallback appends, StartCaptureTask deletes and clears, and
     * the stitching threads read.
     */
    List<File> capturedFiles = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which therefore
     * needs one; every timed task runs there.
     */
    Handler handler = new Handler();
    /**
     * These counts, codes and speeds apply only until setSweepMode, which first zeroes yawSteps
     * and rollSteps.
     */
    public int shotCount = 11;
    /**
     * Passed to Stitcher; maxHeight also caps the height of each saved frame.
     */
    int width = 640;
    int maxHeight = 480;
    /**
     * Direction codes are sent as command bytes; toggleCode swaps 33 and 35.
     */
    byte pitchDir = 33;
    /**
     * A negative speed makes sendCommand send the code alone.
     */
    private int pitchSpeed = 5;
    int yawSteps = 3;
    byte yawDir = 33;
    private int yawSpeed = 5;
    private int rollSteps = 3;
    byte rollDir = 35;
    private int rollSpeed = 5;
    /**
     * Count moves already sent; StartCaptureTask and resetCapture set them back to 0.
     */
    int yawStep = 0;
    int rollStep = 0;

    BleDockManager deviceController;
    CameraView cameraView;
    Activity activity;
    private FileNameGenerator orientationSensor;
    int state = 0; // 0: not started, 1: stitching, 9: stitching finished
    File cacheDir;
    private int sweepMode = 0;
    /**
     * Holds the camera id read at capture start; restorePreview compares against it.
     */
    int initialOrientation;
    Stitcher stitcher;
    /**
     * When true, restorePreview switches back to the camera that was active at start.
     */
    private boolean reopenOnRotate = true;
    private StopListener listener;

    public PanoramaCapture(Activity activity, CameraView cameraView, BleDockManager deviceController) {
        this.activity = activity;
        this.cameraView = cameraView;
        this.deviceController = deviceController;
        this.orientationSensor = new FileNameGenerator();
        // Frames go to a "pano" folder in the external cache, apart from Stitcher's "stitch"
        // folder.
        this.cacheDir = new File(activity.getExternalCacheDir() + File.separator + "pano");
    }

    /**
     * 33 becomes 35; 35 and any other value become 33.
     */
    static byte toggleCode(byte code) {
        return code == 33 ? (byte) 35 : (byte) 33;
    }

    /**
     * A speed of -1, as set for FieBot-Dock at version 16 or lower and for D1 gimbal docks, sends
     * only the code; 0 and above go with the code.
     */
    private void sendCommand(byte code, int value) {
        if (value >= 0) {
            deviceController.getDockClient().sendWithValue(code, value);
        } else {
            deviceController.getDockClient().sendSimple(code);
        }
    }

    /**
     * Called after each saved frame and by ToggleAndCaptureTask. Phases run in order: yaw moves,
     * then pitch moves while shots remain, then roll moves, then finish. Example with yawSteps 0,
     * shotCount 7 and rollSteps 0: after the 7th frame only the last branch applies, so stitching
     * starts and finishCapture runs.
     */
    final void captureNext() {
        if (running) {
            if (yawStep < yawSteps) {
                // Raised before sending, so yawStep counts commands sent, not moves completed.
                yawStep++;
                sendCommand(yawDir, yawSpeed);
            } else if (captured < shotCount) {
                // Only a move is sent here; captured rises when scheduleNext's AdvanceShotTask
                // takes the next shot.
                sendCommand(pitchDir, pitchSpeed);
            } else if (rollStep < rollSteps) {
                // Stitching starts once, at the first roll move, when every shot has been taken;
                // state 1 keeps later calls from starting it again.
                if (rollStep == 0 && state == 0) {
                    startStitching();
                }
                rollStep++;
                sendCommand(rollDir, rollSpeed);
            } else {
                // With no roll moves, stitching starts here instead; after roll moves it has
                // already started and state is no longer 0.
                if (rollSteps == 0 && state == 0) {
                    startStitching();
                }
                finishCapture();
            }
        }
    }

    private void finishCapture() {
        // Nothing happens without a connected dock; otherwise the status request goes first and
        // the end notice follows 60 ms later on the handler.
        if (deviceController.isDockConnected()) {
            deviceController.requestDockStatus();
            handler.postDelayed(new NotifyDeviceTask(this), 60L);
        }
    }

    private void startStitching() {
        // state is set before the thread starts, so a later captureNext sees 1 and starts no
        // second stitch.
        state = 1;
        new Thread(new StitchAndResetTask(this)).start();
    }

    /**
     * Also runs from CallbackForwarder on the stitching thread when a stitch ends.
     */
    final void restorePreview() {
        cameraView.resumeAfterCapture();
        // Switches back only if the camera changed since the start, as when StartCaptureTask
        // switched away from id 1.
        if (reopenOnRotate && initialOrientation != cameraView.getCameraId()) {
            cameraView.switchCamera();
        }
    }

    final void resetCapture() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        // A stop with captured below shotCount is reported and a full run is not; for example,
        // cancelling after 4 of 7 shots calls onStopped.
        if (captured != shotCount && listener != null) {
            listener.onStopped();
        }
        running = false;
        captured = 0;
        yawStep = 0;
        rollStep = 0;
    }

    public final int getSweepMode() {
        return this.sweepMode;
    }

    public final void setSweepMode(int sweepMode) {
        // Yaw and roll counts are zeroed first, so a mode or rotation not matched below runs pitch
        // shots only, keeping shotCount and pitch settings from earlier calls or the defaults.
        this.sweepMode = sweepMode;
        this.yawSteps = 0;
        this.rollSteps = 0;
        // FieBot-Dock at version 16 or lower, and D1 gimbal docks, get -1 speeds so commands go
        // without a value. A non-null dock client is required here.
        if (("FieBot-Dock".equals(this.deviceController.getDockClient().getDeviceName()) && this.deviceController.dockVersion <= 16) || DeviceMatcher.isGimbalD1DockDevice(this.deviceController.getDockClient())) {
            // Rotation 0 chooses by mode; rotations 90 and 270 give 7 shots for every mode, and
            // mode 40 adds 3 yaw and 3 roll moves.
            if (this.cameraView.getRotation2() == 0) {
                if (sweepMode == 10) {
                    shotCount = 5;
                    pitchDir = 33;
                    pitchSpeed = -1;
                } else if (sweepMode == 20) {
                    shotCount = 12;
                    pitchDir = 33;
                    pitchSpeed = -1;
                    rollSteps = 0;
                    rollDir = 33;
                    rollSpeed = -1;
                } else if (sweepMode == 40) {
                    this.yawSteps = 3;
                    this.yawDir = 35;
                    this.yawSpeed = -1;
                    this.shotCount = 7;
                    this.pitchDir = 33;
                    this.pitchSpeed = -1;
                    this.rollSteps = 3;
                    this.rollDir = 35;
                    this.rollSpeed = -1;
                }
            } else if (this.cameraView.getRotation2() == 90 || this.cameraView.getRotation2() == 270) {
                this.shotCount = 7;
                this.pitchDir = 33;
                this.pitchSpeed = -1;
                if (sweepMode == 40) {
                    this.yawSteps = 3;
                    this.yawDir = 35;
                    this.yawSpeed = -1;
                    this.rollSteps = 3;
                    this.rollDir = 35;
                    this.rollSpeed = -1;
                }
            }
        } else if (this.cameraView.getRotation2() == 0) {
            if (sweepMode == 10) {
                this.shotCount = 7;
                this.pitchDir = 33;
                this.pitchSpeed = 5;
            } else if (sweepMode == 20) {
                this.shotCount = 15;
                this.pitchDir = 33;
                this.pitchSpeed = 4;
                this.rollSteps = 1;
                this.rollDir = 33;
                this.rollSpeed = 4;
            } else if (sweepMode == 40) {
                this.yawSteps = 3;
                this.yawDir = 35;
                this.yawSpeed = 5;
                this.shotCount = 7;
                this.pitchDir = 33;
                this.pitchSpeed = 5;
                this.rollSteps = 3;
                this.rollDir = 35;
                this.rollSpeed = 5;
            }
        } else if (this.cameraView.getRotation2() == 90 || this.cameraView.getRotation2() == 270) {
            this.shotCount = 6;
            this.pitchDir = 33;
            this.pitchSpeed = 4;
            if (sweepMode == 40) {
                this.yawSteps = 2;
                this.yawDir = 35;
                this.yawSpeed = 4;
                this.rollSteps = 3;
                this.rollDir = 35;
                this.rollSpeed = 4;
            }
        }

        // Both gimbal dock types wait 100 ms before start and between shots; other docks wait 2000
        // ms before start and 800 ms between shots.
        if (DeviceMatcher.isGimbalDockDevice(this.deviceController.getDockClient())) {
            this.captureDelay = 100;
            this.previewDelay = 100;
        } else if (DeviceMatcher.isGimbalD1DockDevice(this.deviceController.getDockClient())) {
            this.captureDelay = 100;
            this.previewDelay = 100;
        } else {
            this.captureDelay = 2000;
            this.previewDelay = 800;
        }
    }

    public final void setListener(StopListener listener) {
        this.listener = listener;
    }

    public final void startCapture(StitchCallback onStitchCallback) {
        // running is set at once, but the setup itself waits captureDelay ms on the handler.
        running = true;
        handler.postDelayed(new StartCaptureTask(this, onStitchCallback), captureDelay);
    }

    public final void setReopenOnRotate(boolean reopenOnRotate) {
        this.reopenOnRotate = reopenOnRotate;
    }

    /**
     * Further yaw or roll moves go straight to captureNext with no shot, remaining shots are taken
     * after previewDelay ms, and once everything is done the dock gets the end sequence.
     */
    public final void scheduleNext() {
        if (running) {
            if (yawStep < yawSteps) {
                captureNext();
            } else if (captured < shotCount) {
                handler.postDelayed(new AdvanceShotTask(this), previewDelay);
            } else if (rollStep < rollSteps) {
                captureNext();
            } else {
                finishCapture();
            }
        }
    }

    /**
     * Stitches the current list in exhaustive mode on a new thread, with a fresh Stitcher and the
     * caller's callback used directly, so the preview is not restored afterwards.
     */
    public final void stitchCaptured(StitchCallback onStitchCallback) {
        stitcher = new Stitcher(activity, width, maxHeight);
        stitcher.setCallback(onStitchCallback);
        new Thread(new StitchAllTask(this)).start();
    }

    /**
     * Stops without switching the camera back; finish does the same but also returns to the
     * starting camera.
     */
    public final void cancel() {
        if (running) {
            resetCapture();
            cameraView.resumeAfterCapture();
        }
    }

    public final void finish() {
        if (running) {
            resetCapture();
            restorePreview();
        }
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Sends the panorama-mode command only when the dock client exists and is ready; the result
     * tells whether it was sent.
     */
    public final boolean startIfReady() {
        boolean ready;
        if (deviceController.getDockClient() != null && deviceController.getDockClient().ready) {
            deviceController.getDockClient().sendSimple(BleCommands.PANORAMA_MODE);
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    public final boolean isDeviceReady() {
        return deviceController.getDockClient() != null && deviceController.getDockClient().ready;
    }
}
