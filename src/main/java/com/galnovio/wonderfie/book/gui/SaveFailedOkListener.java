/*
 * OK action of the save-failed dialog; its body is empty, so it adds nothing beyond the dialog's
 * own button handling.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class SaveFailedOkListener implements ActionCallback {
    final SaveFailedRunnable runnable;

    SaveFailedOkListener(SaveFailedRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public final void onClicked() {
    }
}
