/*
 * Shows the noRecommand hint on Main, but only when the UI rotation is 270; at any other rotation
 * it does nothing.
 */
package com.torrodor.integration;

import android.widget.Toast;
import com.torrodor.dialog.HintBar;
import com.galnovio.gw.R;

final class RecommendToastRunnable implements Runnable {
    final Main main;

    RecommendToastRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (this.main.uiRotation == 270) {
            // The hint is drawn at that same 270 rotation.
            HintBar.show(this.main, this.main.getString(R.string.noRecommand), Toast.LENGTH_SHORT, this.main.uiRotation);
        }
    }
}
