/*
 * Runs on the UI thread once the countdown ends: it turns the resend button back on and restores
 * its resend label after the waiting period.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfiemember.R;

final class CountdownFinishRunnable implements Runnable {
    final CountdownRunnable countdown;

    CountdownFinishRunnable(CountdownRunnable countdown) {
        this.countdown = countdown;
    }

    @Override
    public final void run() {
        this.countdown.fragment.resendCodeButton.setEnabled(true);
        this.countdown.fragment.resendCodeButton.setText(R.string.wf_verify_code_resend);
    }
}
