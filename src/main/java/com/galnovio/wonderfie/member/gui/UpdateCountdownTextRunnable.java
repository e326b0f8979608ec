/*
 * Posted on the UI thread by CountdownRunnable2 on each tick; it formats the sent label with the
 * remaining seconds, so a value of 58 fills the label's placeholder with 58.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfiemember.R;

final class UpdateCountdownTextRunnable implements Runnable {

    private final CountdownRunnable2 countdown;
    private final int secondsLeft;

    UpdateCountdownTextRunnable(CountdownRunnable2 c, int e) {
        countdown = c;
        secondsLeft = e;
    }

    @Override
    public final void run() {
        countdown.fragment.sendCodeButton.setText(countdown.fragment.sendCodeButton.getContext().getString(R.string.wf_verify_code_sent, secondsLeft));
    }

}
