/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * exception its camera util throws when the camera cannot be opened.
 */
package com.android.camera.panorama;

public class a extends Exception {
    public a(Throwable cause) {
        super(cause);
    }
}
