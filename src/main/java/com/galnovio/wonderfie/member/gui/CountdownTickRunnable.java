/*
 * Posted about once a second by CountdownRunnable to the UI thread, it formats the remaining
 * seconds, such as 44, into the resend button's sent-code label.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfiemember.R;

final class CountdownTickRunnable implements Runnable {
    final CountdownRunnable countdown;
    final int seconds;

    CountdownTickRunnable(CountdownRunnable countdown, int seconds) {
        this.countdown = countdown;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        this.countdown.fragment.resendCodeButton.setText(this.countdown.fragment.resendCodeButton.getContext().getString(R.string.wf_verify_code_sent, Integer.valueOf(this.seconds)));
    }
}
