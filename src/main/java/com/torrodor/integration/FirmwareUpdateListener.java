package com.torrodor.integration;

import android.content.DialogInterface;

/**
 * The firmware update question: the positive button (-1) updates the dock from the shipped file;
 * any other button closes the dialog, or, for a forced update, asks again with the restart
 * notice.
 */
final class FirmwareUpdateListener implements DialogInterface.OnClickListener {
    final Main main;
    final boolean force;

    FirmwareUpdateListener(Main main, boolean force) {
        this.main = main;
        this.force = force;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Main.updateFirmware(main, null);
        } else if (force) {
            Main.showFirmwareRestartDialog(main, force);
        }
    }
}
