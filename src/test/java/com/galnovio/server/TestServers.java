package com.galnovio.server;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.network.GatewayRequest;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts the app-server stand-in for a test on 127.0.0.1 and points the app at it, by putting the
 * gateway that discovery would have found into the "data" preferences ("gateway" key).
 * <p>
 * GatewayRequest reads that key once, into its static instance, and keeps it for the rest of the
 * process. Robolectric keeps static state from one test to the next, so the instance an earlier
 * test made is dropped here, as a fresh process would start without it.
 */
public final class TestServers {

    private TestServers() {
    }

    public static AppServer start() throws Exception {
        releaseClearedCommits();
        AppServer server = AppServer.start(0);
        WFApp.getInstance().getSharedPreferences("data", 0).edit()
                .putString("gateway", "http://127.0.0.1:" + server.getPort() + "/")
                .commit();
        Field instance = GatewayRequest.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    /**
     * Robolectric drops QueuedWork's pending disk writes when a test ends, so a thread of an
     * earlier test that was then waiting in SharedPreferences' commit() would wait for ever, here
     * while holding SqlHelper's lock (the login triggers' BookDao), and every later DAO would block
     * on it. An interrupted commit() returns false and lets the thread go on, as its process would.
     */
    private static void releaseClearedCommits() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().equals("android.app.SharedPreferencesImpl$EditorImpl")
                        && frame.getMethodName().endsWith("commit")) {
                    entry.getKey().interrupt();
                    break;
                }
            }
        }
    }
}
