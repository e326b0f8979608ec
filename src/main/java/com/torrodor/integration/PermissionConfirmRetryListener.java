/*
 * Dialog handler that passes Main and the stored restart flag to Main.handlePermissionConfirm when
 * the positive button is pressed.
 */
package com.torrodor.integration;

import android.content.DialogInterface;

final class PermissionConfirmRetryListener implements DialogInterface.OnClickListener {
    final Main main;
    final boolean restart;

    PermissionConfirmRetryListener(final Main main, final boolean restart) {
        this.main = main;
        this.restart = restart;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing.
        if (n == -1) {
            Main.handlePermissionConfirm(this.main, this.restart);
        }
    }
}
