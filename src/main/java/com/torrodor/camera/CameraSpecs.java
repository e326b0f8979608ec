package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Camera sizes: preview resizing for CameraView and the device report (device2.DeviceInfo).
 */
public final class CameraSpecs {

    /**
     * Changes the preview size of a running camera: the preview is stopped, resized and started
     * again.
     */
    public static void applySize(Camera camera, int width, int height) {
        camera.stopPreview();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(width, height);
        camera.setParameters(params);
        camera.startPreview();
    }

    public static float getFrontMegapixels() {
        return getMegapixels(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static float getBackMegapixels() {
        return getMegapixels(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * The largest picture size of the first camera facing that way, in millions of pixels; 0 when
     * there is no such camera.
     */
    private static float getMegapixels(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                Camera camera = Camera.open(i);
                long largest = 0;
                try {
                    for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                        largest = Math.max(largest, (long) size.width * size.height);
                    }
                } finally {
                    camera.release();
                }
                return largest / 1000000f;
            }
        }
        return 0;
    }
}
