/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): its
 * camera util (open a camera, a camera's mounting orientation, rounding the device orientation).
 */
package com.android.camera.panorama;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;

public final class p {
    private p() {
    }

    public static Camera a(Activity activity, int cameraId) throws b, a {
        DevicePolicyManager policy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policy != null && policy.getCameraDisabled(null)) {
            throw new b();
        }
        return c.a().a(activity, cameraId);
    }

    /** How far the camera's image is turned from the device's natural orientation. */
    public static int a(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * The device orientation rounded to 0, 90, 180 or 270; the last one is kept until the device
     * has turned 50 degrees away from it, so it does not flicker at 45.
     */
    public static int a(int orientation, int last) {
        boolean change;
        if (last == -1) {
            change = true;
        } else {
            int dist = Math.abs(orientation - last);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + 5;
        }
        if (change) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return last;
    }
}
