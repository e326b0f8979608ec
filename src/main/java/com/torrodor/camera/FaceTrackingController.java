package com.torrodor.camera;

import android.app.Activity;

import com.torrodor.ble.BleDockManager;

/**
 * Face tracking on the camera screen: keeps which remote face mode is on (501 single, 502
 * couple, 503 multi, 504 gesture; 600 IR and 700 manual are reported but steer no face) and puts
 * it on whichever face overlay is in use, FaceView for the camera's own faces or FaceSurfaceView
 * for the software detector's; the overlays then steer the dock and take the picture.
 */
public final class FaceTrackingController {
    private final BleDockManager deviceManager;
    private FaceView faceView;
    private FaceSurfaceView faceSurfaceView;
    private CameraModeCallback modeListener;

    /** The remote mode in force, 0 for none. */
    private int mode = 0;
    private boolean tracking = false;
    private boolean paused = false;

    /**
     * activity and cameraView are the screen's own; the overlays already hold the camera.
     */
    public FaceTrackingController(Activity activity, BleDockManager deviceManager, CameraView cameraView,
            FaceView faceView, FaceSurfaceView faceSurfaceView) {
        this.deviceManager = deviceManager;
        this.faceView = faceView;
        this.faceSurfaceView = faceSurfaceView;
    }

    public final void setModeListener(CameraModeCallback listener) {
        this.modeListener = listener;
    }

    /** Null when the software overlay is in use. */
    public final void setFaceView(FaceView faceView) {
        this.faceView = faceView;
        refreshTracking();
    }

    /** Null when the camera's own face overlay is in use. */
    public final void setFaceSurfaceView(FaceSurfaceView faceSurfaceView) {
        this.faceSurfaceView = faceSurfaceView;
        refreshTracking();
    }

    /**
     * Turns remote mode on; the dock must be connected, else nothing changes. callback, then the
     * mode listener, hear of it (resume -1: a fresh start).
     */
    public final void startTracking(int mode, CameraModeCallback callback) {
        if (!deviceManager.isDockConnected()) {
            return;
        }
        this.mode = mode;
        applyMode();
        if (callback != null) {
            callback.onModeSelected(mode, -1);
        }
        if (modeListener != null) {
            modeListener.onModeSelected(mode, -1);
        }
    }

    /**
     * A remote key: the mode already on turns off (manual mode when it was 700), another one
     * takes over.
     */
    public final void switchTracking(int mode) {
        if (mode == this.mode) {
            stopFaceTracking();
            this.mode = 0;
            if (modeListener != null) {
                if (mode == 700) {
                    modeListener.onManualMode();
                }
                modeListener.onModeCleared(mode);
            }
        } else {
            startTracking(mode, null);
        }
    }

    public final void trackNormal() {
        select(501);
    }

    public final void trackWide() {
        select(502);
    }

    public final void trackTop() {
        select(503);
    }

    public final void trackBottom() {
        select(504);
    }

    private void select(int mode) {
        this.mode = mode;
        applyMode();
    }

    /** Follows one face while a video records. */
    public final void startVideoFaceTracking() {
        select(501);
    }

    /** The overlays stop steering; the mode is kept for refreshTracking. */
    public final void stopFaceTracking() {
        tracking = false;
        if (faceView != null) {
            faceView.setFaceMode(-1);
            faceView.stopFaceDetection();
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.setMode(-1);
            faceSurfaceView.reset();
        }
    }

    /** Puts the kept mode back on the overlays in use, after a switch of overlay, camera or screen. */
    public final void refreshTracking() {
        if (!paused && mode != 0) {
            applyMode();
        }
    }

    public final boolean isTracking() {
        return tracking;
    }

    public final void pause() {
        paused = true;
        int kept = mode;
        stopFaceTracking();
        mode = kept;
    }

    public final void resume() {
        paused = false;
        refreshTracking();
    }

    /** 501..504 are the overlays' face modes 1..4; 600 and 700 steer by no face. */
    private void applyMode() {
        int faceMode = mode >= 501 && mode <= 504 ? mode - 500 : -1;
        tracking = faceMode > 0;
        if (faceView != null) {
            faceView.setFaceMode(faceMode);
        }
        if (faceSurfaceView != null) {
            faceSurfaceView.setMode(faceMode);
        }
    }
}
