/*
 * Reply task for a position request. It clears positionReplyTask, cancels positionTimeoutTask and
 * adds a move point at reportedPan and reportedTilt.
 */
package com.torrodor.integration;

/**
 * 收到位置回覆時執行：取消逾時任務並以回報的位置繼續處理。
 */
final class TimeoutRunnable implements Runnable {
    private final StartTimerClickListener owner;

    TimeoutRunnable(StartTimerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.main.positionReplyTask = null;
        owner.main.recordHandler.removeCallbacks(owner.main.positionTimeoutTask);
        Main.addMovePointAt(owner.main, owner.main.reportedPan, owner.main.reportedTilt);
    }
}
