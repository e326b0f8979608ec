package com.torrodor.integration;

import com.torrodor.dialog.AlertPopup;
import com.galnovio.gw.R;

final class StitchRetryDialogRunnable implements Runnable {
    final PanoramaCallbackImpl owner;

    StitchRetryDialogRunnable(final PanoramaCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A new popup replaces any earlier extraAlert reference. Both answers clear the field
        // again, so it is non-null only while the question is open.
        this.owner.main.extraAlert = new AlertPopup(this.owner.main, R.layout.gw_alert_popup);
        this.owner.main.extraAlert.setRotation(this.owner.main.screenRotation);
        this.owner.main.extraAlert.show(this.owner.main.getString(R.string.Panorama), this.owner.main.getString(R.string.Stitch_fail_retry), this.owner.main.getString(android.R.string.yes), new StitchRetryYesRunnable(this), this.owner.main.getString(android.R.string.no), new StitchRetryNoRunnable(this));
    }
}
