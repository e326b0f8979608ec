package com.galnovio.tracker;

public class RectF {
    /**
     * Handle to the native rectangle; every setter passes it to native code.
     */
    private long nativePtr = 0;

    public RectF() {
        nativePtr = nativeCreateObject();
    }

    private static native long nativeCreateObject();

    private static native float nativeSetX(long nativePtr, float x);
    private static native float nativeSetY(long nativePtr, float y);
    private static native float nativeSetWidth(long nativePtr, float width);
    private static native float nativeSetHeight(long nativePtr, float height);

    /**
     * Setters write straight through to the native object; the float each native call returns is
     * discarded.
     */
    public final void setX(float x) {
        nativeSetX(nativePtr, x);
    }
    public final void setY(float y) {
        nativeSetY(nativePtr, y);
    }
    public final void setWidth(float width) {
        nativeSetWidth(nativePtr, width);
    }
    public final void setHeight(float height) {
        nativeSetHeight(nativePtr, height);
    }
}
