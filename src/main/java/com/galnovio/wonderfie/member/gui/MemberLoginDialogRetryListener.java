/*
 * Listener for the cancel button of the saved-account view. It swaps in the platform list inside
 * the still-open dialog, because this click never reaches MemberLoginDialog.onClick, which would
 * dismiss the dialog.
 */
package com.galnovio.wonderfie.member.gui;

import android.view.View;

final class MemberLoginDialogRetryListener implements View.OnClickListener {
    final MemberLoginDialog dialog;

    MemberLoginDialogRetryListener(MemberLoginDialog memberlogindialog) {
        dialog = memberlogindialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.populateLoginOptions();
    }
}
