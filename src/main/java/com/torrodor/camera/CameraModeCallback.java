package com.torrodor.camera;

/**
 * Told the face-tracking mode: manual, cleared, or a mode chosen with its value.
 */
public interface CameraModeCallback {
    void onManualMode();

    void onModeCleared(int mode);

    void onModeSelected(int mode, int value);
}
