package com.galnovio.server;

import com.galnovio.wonderfie.WFApp;

import java.io.IOException;

/**
 * Starts the app-server stand-in for a test on 127.0.0.1 and points the app at it, by putting the
 * gateway that discovery would have found into the "data" preferences ("gateway" key).
 * <p>
 * GatewayRequest reads that key once, into its static instance, and keeps it for the rest of the
 * run (as the app keeps it for its process). So all tests of one Robolectric sandbox share one
 * port: the first start takes a free one, each later start (a new server with empty state) takes
 * the same port again. Tests that send gateway requests should start their server here before
 * anything builds a GatewayRequest.
 */
public final class TestServers {

    private static int port = 0;

    private TestServers() {
    }

    public static AppServer start() throws IOException {
        AppServer server = AppServer.start(port);
        port = server.getPort();
        WFApp.getInstance().getSharedPreferences("data", 0).edit()
                .putString("gateway", "http://127.0.0.1:" + port + "/")
                .commit();
        return server;
    }
}
