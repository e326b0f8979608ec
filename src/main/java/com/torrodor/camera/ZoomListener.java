package com.torrodor.camera;

/**
 * Told after the zoom level changes.
 */
public interface ZoomListener {
    void onZoomChanged();
}
