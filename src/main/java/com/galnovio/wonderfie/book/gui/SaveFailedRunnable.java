/*
 * Runs on the UI thread when the page snapshot comes back empty. It removes the progress indicator
 * that saveThenCallback showed and shows a failure dialog with a single OK button. The pending
 * navigation callback is never delivered.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiebook.R;

final class SaveFailedRunnable implements Runnable {
    final PageEditFragment fragment;

    SaveFailedRunnable(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        ActionDialog dialog = new ActionDialog(this.fragment.getActivity());
        dialog.setMessage(R.string.wf_book_make_save_failed);
        dialog.setSecondaryButton(android.R.string.ok, new SaveFailedOkListener(this));
        dialog.show();
    }
}
