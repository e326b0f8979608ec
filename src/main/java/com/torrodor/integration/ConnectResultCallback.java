/*
 * Completion callback that DeviceConnectTask passes to connectDock; it keeps its owner task but
 * ignores the boolean result.
 */
package com.torrodor.integration;

import com.torrodor.ble.BooleanCallback;

/**
 * 底座連線結果回呼，不處理結果。
 */
final class ConnectResultCallback implements BooleanCallback {
    private final DeviceConnectTask owner;

    ConnectResultCallback(DeviceConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(boolean result) {
        // 不處理結果
    }
}
