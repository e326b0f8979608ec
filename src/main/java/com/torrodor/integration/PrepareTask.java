/*
 * Runnable that calls Main.prepare when run.
 */
package com.torrodor.integration;

/**
 * 執行 Main 的準備步驟。
 */
final class PrepareTask implements Runnable {
    private final Main main;

    PrepareTask(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.prepare();
    }
}
