/*
 * Runnable that hands the captured list to the UserLoader's listener through onLoaded, skipping
 * the call when no listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class ListCallbackTask implements Runnable {
    final UserLoader loader;
    final List items;

    ListCallbackTask(UserLoader userLoader, List list) {
        loader = userLoader;
        items = list;
    }

    @Override
    public final void run() {
        if (loader.listener != null) {
            loader.listener.onLoaded(items);
        }
    }
}
