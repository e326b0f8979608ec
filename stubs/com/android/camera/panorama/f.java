/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * mosaic's progress listener, told after each processed frame whether the mosaic is full.
 */
package com.android.camera.panorama;

public interface f {
    void a(boolean completed);
}
