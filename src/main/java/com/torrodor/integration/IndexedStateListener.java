package com.torrodor.integration;

import com.torrodor.gimbal.TargetListener;

/**
 * 帶索引的目標到達監聽器。
 *
 * 收到到達的索引後，把 {@link IndexedStateTask} 投遞到 Handler 執行。
 */
final class IndexedStateListener implements TargetListener {
    final Main main;
    final int startIndex;
    final int count;

    IndexedStateListener(Main main, int startIndex, int count) {
        this.main = main;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public final void onTargetReached(int index) {
        // Posting to recordHandler makes IndexedStateTask run on that handler's thread, not the
        // callback's.
        main.recordHandler.post(new IndexedStateTask(this, index));
    }
}
