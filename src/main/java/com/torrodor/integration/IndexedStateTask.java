package com.torrodor.integration;

import com.torrodor.ble.BleCommands;

/**
 * 第一個點時交由 Main 開始處理；最後一個點時結束序列，
 * 若底座已連線則送出結束指令。
 */
final class IndexedStateTask implements Runnable {
    private final IndexedStateListener owner;
    private final int index;

    IndexedStateTask(IndexedStateListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        // Indices between the first and the last are ignored. With count 1, index 0 takes this
        // branch and finishMoveRecording never runs.
        if (index == 0) {
            Main.startRecording(owner.main, owner.startIndex);
        } else if (index == owner.count - 1) {
            owner.main.finishMoveRecording();
            // The finish command goes out only when a dock exists and is connected.
            if (owner.main.deviceManager.getDockClient() != null && owner.main.deviceManager.getDockClient().connected) {
                owner.main.deviceManager.getDockClient().writeData(BleCommands.FINISH_SEQUENCE);
            }
        }
    }
}
