package com.galnovio.tracker;

public class KCFTracker {
    /**
     * Handle returned by native code; zero until the constructor's native call returns.
     */
    private long nativePtr = 0;

    public KCFTracker() {
        nativePtr = nativeCreateObject();
    }

    private static native long nativeCreateObject();
}
