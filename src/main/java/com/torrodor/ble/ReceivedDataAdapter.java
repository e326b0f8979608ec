/*
 * Receives dock packets and passes each to the UI thread as a DockPacketTask. Packets are dropped
 * while the manager has no activity or the activity is finishing.
 */
package com.torrodor.ble;

final class ReceivedDataAdapter implements BytesCallback {

    final BleDockManager controller;

    ReceivedDataAdapter(BleDockManager controller) {
         this.controller = controller;

    }

    @Override
    public void onBytes(final byte[] data) {
        if (controller.activity != null && !controller.activity.isFinishing()) {
            controller.activity.runOnUiThread(new DockPacketTask(this, data));
        }
    }

}
