/*
 * Drives the resend button's countdown from a background thread. About once a second it posts a
 * label update to the UI thread. When time runs out or the activity is gone, it posts the
 * re-enable step and clears the fragment's thread reference.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.log.Logger;

final class CountdownRunnable implements Runnable {
    final MobileRegisterFragment fragment;

    CountdownRunnable(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        while (true) {
            // Gives the whole seconds left in a 60-second window. For example, 15.4 s after the
            // start gives (60000 - 15400) / 1000 = 44.
            int seconds = (int) ((60000L - System.currentTimeMillis() + this.fragment.countdownStartMillis) / 1000L);
            if (seconds <= 0 || this.fragment.getActivity() == null) {
                break;
            }
            this.fragment.getActivity().runOnUiThread(new CountdownTickRunnable(this, seconds));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Logger.d(getClass(), "Thread sleep interrupted.");
            }
        }
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new CountdownFinishRunnable(this));
        }
        // Cleared last, so SendCodeCallback starts a new thread on the next successful send.
        this.fragment.countdownThread = null;
    }
}
