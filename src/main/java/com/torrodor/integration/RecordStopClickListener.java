package com.torrodor.integration;

import android.view.View;

/**
 * The stop button of the record bar ends the recording (stopRecording ignores its first 2 s).
 */
final class RecordStopClickListener implements View.OnClickListener {
    final Main main;

    RecordStopClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.stopRecording();
    }
}
