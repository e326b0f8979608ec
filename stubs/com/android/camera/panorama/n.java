/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * renderer's listener, told the texture the camera preview goes to (a(int)) and that the surface
 * is ready to draw (a()).
 */
package com.android.camera.panorama;

public interface n {
    void a(int textureId);

    void a();
}
