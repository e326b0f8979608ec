/*
 * Completion callback that DeviceBindTask passes to connectRemote; it keeps its owner task but
 * ignores the boolean result.
 */
package com.torrodor.integration;

import com.torrodor.ble.BooleanCallback;

/**
 * 遙控器連線結果回呼，不處理結果。
 */
final class BindResultCallback implements BooleanCallback {
    private final DeviceBindTask owner;

    BindResultCallback(DeviceBindTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(boolean result) {
        // 不處理結果
    }
}
