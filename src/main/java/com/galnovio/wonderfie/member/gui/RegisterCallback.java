/*
 * Turns the reply to the email registration request sent by RegisterClickListener into either an
 * error dialog or the end of the registration screen.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;

/**
 * A true isFailed() shows the returned message in a dialog and keeps the form open. False closes
 * the activity with result -1, Activity.RESULT_OK.
 */
final class RegisterCallback implements LoadCallback {
    final RegisterFragment fragment;

    RegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (result.isFailed()) {
            String localizedString = MemberAvatar.getLocalizedString(result.getMessage());
            // getActivity is checked in both branches; if the fragment has no activity when the
            // reply arrives, the result is dropped and nothing is shown.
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
