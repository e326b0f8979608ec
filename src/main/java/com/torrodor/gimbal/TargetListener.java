/*
 * Receives the list index of each target the gimbal worker reaches, on the worker's thread.
 */
package com.torrodor.gimbal;

public interface TargetListener {
    void onTargetReached(int index);
}
