/*
 * Handles Main's exit confirmation: on the positive button, an internal app restores state and
 * exits, and any other app just finishes the activity.
 */
package com.torrodor.integration;

import android.content.DialogInterface;

import com.torrodor.lib.InternalAppCheck;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final Main main;

    ExitDialogListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // -1 is DialogInterface.BUTTON_POSITIVE; negative or neutral clicks do nothing.
        if (n == -1) {
            if (InternalAppCheck.isInternalApp(this.main)) {
                this.main.restoreAndExit();
            }
            else {
                this.main.finish();
            }
        }
    }
}
