/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * mosaic view's renderer. With no GL here it only tells its listener the preview texture name and
 * that the surface is ready when the view resumes.
 */
package com.android.camera.panorama;

public final class MosaicRendererSurfaceViewRenderer {
    private static int nextTexture = 1;

    private n listener;

    public void a(n listener) {
        this.listener = listener;
    }

    void surfaceCreated() {
        if (listener != null) {
            listener.a(nextTexture++);
            listener.a();
        }
    }
}
