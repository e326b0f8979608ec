/*
 * Turns the reply to the SMS registration request sent by SubmitClickListener into either an error
 * dialog or the end of the mobile registration screen.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;

/**
 * A true isFailed() shows the returned message in a dialog and keeps the screen open. False closes
 * the activity with result -1, Activity.RESULT_OK.
 */
final class MobileRegisterCallback implements LoadCallback {
    final MobileRegisterFragment fragment;

    MobileRegisterCallback(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (result.isFailed()) {
            String localizedString = MemberAvatar.getLocalizedString(result.getMessage());
            // If the reply arrives after the fragment has lost its activity, neither the dialog
            // nor the finish happens, and the reply is discarded.
            if (this.fragment.getActivity() != null) {
                ActionDialog actionDialog = new ActionDialog(this.fragment.getActivity());
                actionDialog.setMessage(localizedString);
                actionDialog.setSecondaryButton(17039370, null);
                actionDialog.show();
            }
        } else if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().setResult(Activity.RESULT_OK);
            this.fragment.getActivity().finish();
        }
    }
}
