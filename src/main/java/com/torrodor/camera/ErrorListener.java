package com.torrodor.camera;

/**
 * Told when a recording fails.
 */
public interface ErrorListener {
    void onRecordError(String message);
}
