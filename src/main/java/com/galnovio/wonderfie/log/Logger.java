/*
 * Writes the app's log lines through android.util.Log. Each method picks a level: verbose and
 * trace use verbose; debug, d and both log overloads use debug. All but log(String, String) take
 * their tag from the given class.
 */
package com.galnovio.wonderfie.log;

import android.util.Log;

/**
 * The app's log: each level writes through android.util.Log, tagged with the caller's class name.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * A null class falls back to the fixed tag "wonderfie", so calls without a class still log.
     */
    private static String tag(Class<?> cls) {
        return cls == null ? "wonderfie" : cls.getSimpleName();
    }

    public static void verbose(Class<?> cls, String msg) {
        // String.valueOf passes a null msg on as the text "null".
        Log.v(tag(cls), String.valueOf(msg));
    }

    public static void trace(Class<?> cls, String msg) {
        Log.v(tag(cls), String.valueOf(msg));
    }

    public static void debug(Class<?> cls, String msg) {
        Log.d(tag(cls), String.valueOf(msg));
    }

    public static void d(Class<?> cls, String msg) {
        Log.d(tag(cls), String.valueOf(msg));
    }

    public static void log(Class<?> cls, String msg) {
        Log.d(tag(cls), String.valueOf(msg));
    }

    /** Logs under a free tag, e.g. "severe". */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(Class<?> cls, String msg) {
        Log.i(tag(cls), String.valueOf(msg));
    }

    public static void warn(Class<?> cls, String msg) {
        Log.w(tag(cls), String.valueOf(msg));
    }

    public static void error(Class<?> cls, String msg) {
        Log.e(tag(cls), String.valueOf(msg));
    }
}
