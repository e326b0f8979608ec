/*
 * Dock data callback that moves capture forward a step.
 */
package com.torrodor.gui;

import com.torrodor.ble.DataCallback;

final class MessageHandler implements DataCallback {
    final PanoramaActivity activity;

    MessageHandler(final PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void onEvent(int command, byte[] data) {
        // Only command 210 is handled; every other command and all data are ignored.
        switch (command) {
            case 210:
                this.activity.advanceStep();
                break;
        }
    }
}
