/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * camera holder, one camera open at a time. The library's renderer read the preview frames from
 * the GL texture; with no GL here the holder keeps the camera's latest preview frame (NV21) for
 * the mosaic, and the activity that opened the camera, whose cache the mosaic stitches in.
 */
package com.android.camera.panorama;

import android.app.Activity;
import android.hardware.Camera;

public final class c implements Camera.PreviewCallback {
    private static c instance;

    private Camera camera;
    Activity activity;
    byte[] frame;
    int frameWidth;
    int frameHeight;
    long frameNumber;

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** The first back-facing camera, or camera 0 when there is none. */
    public int c() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    synchronized Camera a(Activity activity, int cameraId) throws a {
        if (camera != null) {
            b();
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new a(e);
        }
        this.activity = activity;
        camera.setPreviewCallback(this);
        return camera;
    }

    /** Releases the camera. */
    public synchronized void b() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        frame = data;
        frameWidth = size.width;
        frameHeight = size.height;
        frameNumber++;
    }

    synchronized byte[] takeFrame(long after) {
        return frameNumber > after ? frame : null;
    }
}
