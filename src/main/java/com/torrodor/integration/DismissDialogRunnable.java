/*
 * Closes the tip dialog held by TipHelper, and does nothing when no tip is stored or the tip is
 * already hidden.
 */
package com.torrodor.integration;

import com.torrodor.dialog.TipHelper;

final class DismissDialogRunnable implements Runnable {
    final Main main;

    DismissDialogRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // hasTip is checked first, so getTip is only read when a tip exists.
        if (TipHelper.hasTip() && TipHelper.getTip().isShowing()) {
            TipHelper.getTip().dismiss();
        }
    }
}
