package com.torrodor.integration;

import android.content.DialogInterface;

/**
 * The restart notice of a forced update has one button, which starts the update.
 */
final class FirmwareRestartListener implements DialogInterface.OnClickListener {
    final Main main;
    final boolean force;

    FirmwareRestartListener(Main main, boolean force) {
        this.main = main;
        this.force = force;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Main.updateFirmware(main, null);
    }
}
