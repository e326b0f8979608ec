/*
 * Runs on a background thread started by SendCodeCallback2, ticking once a second until 60 seconds
 * after startTime have passed or the fragment loses its activity. Each tick posts the remaining
 * seconds to the UI thread. At the end it posts a button reset and clears fragment.countdownThread
 * so a later send can start a new countdown.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.log.Logger;

/**
 * Counts down the resend delay, updating the send button once a second.
 */
final class CountdownRunnable2 implements Runnable {

    final SmsLoginFragment fragment;
    private final long startTime;

    CountdownRunnable2(SmsLoginFragment f, long start) {
        fragment = f;
        startTime = start;
    }

    @Override
    public final void run() {
        long now;
        long remaining;
        int secondsLeft;
        while (true) {
            now = System.currentTimeMillis();
            remaining = (startTime + 60000L) - now;
            // Division truncates toward zero: 1,500 ms after start, remaining is 58,500 and the
            // label shows 58.
            secondsLeft = (int) (remaining / 1000);
            if (remaining > 0 && fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new UpdateCountdownTextRunnable(this, secondsLeft));

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.debug(this.getClass(), "Thread sleep interrupted.");
                }
            } else {
                break;
            }
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ResetResendButtonRunnable(this));
        }
        fragment.countdownThread = null;
    }

}
