/*
 * Runnable that tells a UserLoader's listener the load is complete, doing nothing when no listener
 * is set.
 */
package com.galnovio.wonderfie.book.cache;

final class DoneNotifyTask implements Runnable {
    final UserLoader loader;

    DoneNotifyTask(UserLoader userLoader) {
        loader = userLoader;
    }

    @Override
    public final void run() {
        if (loader.listener != null) {
            loader.listener.onComplete();
        }
    }
}
