// Stands in for the obfuscated Universal Image Loader enum com.nostra13.universalimageloader.core.assist.QueueProcessingType
// (an enum cannot be extended, so this holds the one constant the code uses).
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class h {
    /** QueueProcessingType.LIFO. */
    public static final QueueProcessingType b = QueueProcessingType.LIFO;

    private h() {
    }
}
