/*
 * Runnable form of OpenDrawerHandler that opens the drawer with gravity value 3 if drawerLayout
 * exists, ready to post to a handler.
 */
package com.galnovio.wonderfie.book.gui;

final class OpenDrawerRunnable implements Runnable {

    final FreeCombMagMainActivity activity;

    OpenDrawerRunnable(FreeCombMagMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.drawerLayout != null) {
            this.activity.drawerLayout.openDrawer(3);
        }
    }
}
