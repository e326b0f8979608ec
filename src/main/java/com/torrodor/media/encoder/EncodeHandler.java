/*
 * Runs on the encoder thread's looper: each message counts one frame in the recorder's
 * DataCollect, then encodes its byte array stamped with milliseconds since recording started.
 */
package com.torrodor.media.encoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EncodeHandler extends Handler {

    final VideoRecorder recorder;

    EncodeHandler(VideoRecorder recorder, Looper looper) {
        super(looper);
        this.recorder = recorder;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        long now = System.currentTimeMillis();
        recorder.dataCollect.add();
        recorder.encodeVideo((byte[]) msg.obj, now - recorder.startTime);
    }
}
