/*
 * Polls HvScrollView's scroll position. Each message with scrollMessageWhat whose scrollY differs
 * from lastScrollY reposts itself after 1 ms with the same obj and stores the new scrollY. Polling
 * stops at the first message that finds the position unchanged.
 */
package com.galnovio.wonderfie.view;

import android.os.Handler;
import android.os.Message;

final class ScrollSyncHandler extends Handler {
    final HvScrollView scrollView;
    ScrollSyncHandler(HvScrollView v) {
        scrollView = v;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == scrollView.scrollMessageWhat) {
            if (scrollView.lastScrollY != scrollView.getScrollY()) {
                scrollView.scrollHandler.sendMessageDelayed(
                        scrollView.scrollHandler.obtainMessage(scrollView.scrollMessageWhat, msg.obj), 1);
                scrollView.lastScrollY = scrollView.getScrollY();
            }
        }
    }
}
