package com.torrodor.devicecheck;

/**
 * Names for new photo and video files, made from the time they are taken.
 */
public final class FileNameGenerator {
    private long last;

    /**
     * Returns "fiebot_" and the current time in milliseconds; two calls within the same
     * millisecond still get different names.
     */
    public String generate() {
        long now = System.currentTimeMillis();
        if (now <= last) {
            now = last + 1;
        }
        last = now;
        return "fiebot_" + now;
    }
}
