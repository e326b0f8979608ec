package com.torrodor.integration;

import android.content.DialogInterface;

/**
 * The OK button of showAlert's dialog closes it.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final Main main;

    DialogDismissListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
