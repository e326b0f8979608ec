/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): the
 * GL view that drew the camera preview and the growing mosaic. It has no GL thread here: events
 * run at once, nothing is drawn, and resuming creates the preview "surface" through the renderer.
 * The frame calls keep the state the library's view kept (warping, the texture transform, the
 * preview-ready flag).
 */
package com.android.camera.panorama;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MosaicRendererSurfaceView extends GLSurfaceView {
    private final MosaicRendererSurfaceViewRenderer renderer = new MosaicRendererSurfaceViewRenderer();
    private boolean warping;
    private final float[] transform = new float[16];
    private boolean previewReady;
    private int framesShown;

    public MosaicRendererSurfaceView(Context context) {
        super(context);
    }

    public MosaicRendererSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicRendererSurfaceViewRenderer e() {
        return renderer;
    }

    /** Whether frames are warped into the mosaic (capture) or shown as they are (preview). */
    public void a(boolean warp) {
        warping = warp;
    }

    /** The preview texture's transform matrix. */
    public void a(float[] matrix) {
        System.arraycopy(matrix, 0, transform, 0, transform.length);
    }

    /** Locks the preview-ready flag before a frame is aligned. */
    public void a() {
        previewReady = false;
    }

    /** Waits until the frame is ready; with no GL thread it is ready at once. */
    public void b() {
        previewReady = true;
    }

    /** Shows the preview frame. */
    public void c() {
        framesShown++;
    }

    /** Marks the frame ready for the mosaic. */
    public void d() {
        previewReady = true;
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void onResume() {
        renderer.surfaceCreated();
    }

    @Override
    public void onPause() {
    }
}
