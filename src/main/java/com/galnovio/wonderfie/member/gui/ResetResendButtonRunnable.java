/*
 * Posted on the UI thread when the countdown ends; it re-enables the send button and restores its
 * resend label, the same state a failed send leaves.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfiemember.R;

final class ResetResendButtonRunnable implements Runnable {

    private final CountdownRunnable2 countdown;

    ResetResendButtonRunnable(CountdownRunnable2 c) {
        countdown = c;
    }

    @Override
    public final void run() {
        countdown.fragment.sendCodeButton.setEnabled(true);
        countdown.fragment.sendCodeButton.setText(R.string.wf_verify_code_resend);
    }

}
