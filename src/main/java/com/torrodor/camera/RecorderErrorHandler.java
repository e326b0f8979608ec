package com.torrodor.camera;

import android.media.MediaRecorder;

/**
 * A MediaRecorder error ends the recording and is reported to the error listener.
 */
final class RecorderErrorHandler implements MediaRecorder.OnErrorListener {
    final CameraView view;

    RecorderErrorHandler(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onError(MediaRecorder recorder, int what, int extra) {
        this.view.stopRecording();
        if (this.view.errorListener != null) {
            this.view.errorListener.onRecordError("MediaRecorder error " + what + " (" + extra + ")");
        }
    }
}
