/*
 * Handles the reply to the send-code request made in SmsLoginFragment.sendVerificationCode, which
 * disabled the button before sending.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfiemember.R;

/**
 * Callback for send code result.
 */
final class SendCodeCallback2 implements LoadCallback {

    private final SmsLoginFragment fragment;

    SendCodeCallback2(SmsLoginFragment f) {
        fragment = f;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // On failure the button is re-enabled with its resend label even when the fragment is
        // detached, so only the dialog depends on an activity.
        if (result.isFailed()) {
            if (fragment.getActivity() != null) {
                ActionDialog dialog = new ActionDialog(fragment.getActivity());
                dialog.setMessage(MemberAvatar.getLocalizedString(result.getMessage()));
                dialog.setSecondaryButton(android.R.string.ok, null);
                dialog.show();
            }
            fragment.sendCodeButton.setText(R.string.wf_verify_code_resend);
            fragment.sendCodeButton.setEnabled(true);
        } else {
            // The 60 in the label matches the 60,000 ms window in CountdownRunnable2, and the
            // button stays disabled until that countdown resets it.
            fragment.sendCodeButton.setText(
                    fragment.sendCodeButton.getContext().getString(R.string.wf_verify_code_sent, 60));
            // A non-null thread means a countdown is already running, so a repeated success keeps
            // the existing one instead of starting a second.
            if (fragment.countdownThread == null) {
                long startTime = System.currentTimeMillis();
                fragment.countdownThread = new Thread(new CountdownRunnable2(fragment, startTime));
                fragment.countdownThread.start();
            }
        }
    }

}
