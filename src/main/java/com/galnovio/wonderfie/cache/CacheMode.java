package com.galnovio.wonderfie.cache;

/**
 * How a {@link CacheRequest} stores the server's answer: LIST keeps every row of "Data" as a
 * record, DETAIL keeps "Key" and "Data" as one record. Held in CacheRequest's int mode.
 */
public final class CacheMode {

    public static final int LIST = 0;

    public static final int DETAIL = 1;

    private CacheMode() {
    }
}
