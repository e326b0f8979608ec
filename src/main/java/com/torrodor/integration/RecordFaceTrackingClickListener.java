package com.torrodor.integration;

import android.view.View;

/**
 * The face button of the record bar turns face tracking during the recording on or off.
 */
final class RecordFaceTrackingClickListener implements View.OnClickListener {
    final Main main;

    RecordFaceTrackingClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main.toggleRecordFaceTracking(main);
    }
}
