/*
 * Three orientation modes, landscape, portrait and sensor; constants only, with no fields or
 * behavior.
 */
package com.torrodor.camera.capture;

public enum OrientationMode {
   ORIENTATION_LANDSCAPE,
   ORIENTATION_PORTRAIT,
   ORIENTATION_SENSOR
}
