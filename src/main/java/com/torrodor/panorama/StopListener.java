/*
 * Told by resetCapture when a run stops before shotCount shots.
 */
package com.torrodor.panorama;

public interface StopListener {
    void onStopped();
}
