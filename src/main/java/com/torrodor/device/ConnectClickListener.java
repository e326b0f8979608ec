/*
 * Routes clicks on the Connect screen's buttons by view id. The dock and remote buttons open the
 * main screen only when their link is already connected, and post their icon animation either way.
 * The device-list, done and disconnect buttons each make a single call on Connect.
 */
package com.torrodor.device;

import android.view.View;


final class ConnectClickListener implements View.OnClickListener {
    final Connect connect;

    ConnectClickListener(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void onClick(View view) {
        // A view whose id matches none of the branches is ignored.
        int id = view.getId();
        if (id == ViewIds.dockButton) {
            if (this.connect.deviceLink.connected) {
                this.connect.openMainScreen();
            }
            Connect.postIconAnimation(this.connect);
        } else if (id == ViewIds.remoteButton) {
            if (this.connect.remoteLink.connected) {
                this.connect.openMainScreen();
            }
            Connect.postRemoteAnimation(this.connect);
        } else if (id == ViewIds.deviceListButton) {
            Connect.openScanList(this.connect);
        } else if (id == ViewIds.doneButton) {
            this.connect.openMainScreen();
        } else if (id == ViewIds.disconnectButton) {
            this.connect.disconnectLinks();
        }
    }
}
