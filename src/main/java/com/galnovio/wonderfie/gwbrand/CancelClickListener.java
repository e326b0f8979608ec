/*
 * Cancels the picker dialog when its cancel button is tapped; cancel, unlike dismiss, also fires
 * any cancel listener on the dialog.
 */
package com.galnovio.wonderfie.gwbrand;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final GwAppLauncher launcher;

    Dialog dialog;
    CancelClickListener(final GwAppLauncher launcher, final Dialog dialog) {
        this.launcher = launcher;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        dialog.cancel();
    }
}
