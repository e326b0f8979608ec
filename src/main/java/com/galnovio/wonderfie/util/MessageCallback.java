/*
 * Callback that downloads and image loads use to report results.
 */
package com.galnovio.wonderfie.util;

import android.os.Message;

public interface MessageCallback {
    void deliver(Message msg);
}
