/*
 * Creates the SurfaceTexture for a given GL texture id, replacing any existing one.
 */
package com.torrodor.gui;

import android.graphics.SurfaceTexture;

final class SurfaceCreateTask implements Runnable {
    final int textureId;
    final PanoramaActivity activity;
    SurfaceCreateTask(PanoramaActivity a, final int t) {
        this.activity = a;
        this.textureId = t;
    }

    @Override
    public final void run() {
        // The old texture is released first so only one is active.
        if (this.activity.surfaceTexture != null) {
        	this.activity.surfaceTexture.release();
        }
        this.activity.surfaceTexture =
        	new SurfaceTexture(this.textureId);
        // While paused the activity does not receive frame callbacks from the new texture.
        if (!this.activity.paused) {
        	this.activity.surfaceTexture.
        	setOnFrameAvailableListener(this.activity);
        }
    }
}
