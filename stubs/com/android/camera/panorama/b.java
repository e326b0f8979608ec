/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * exception its camera util throws when a device policy has disabled the camera.
 */
package com.android.camera.panorama;

public class b extends Exception {
}
