// Stand-in for the WebSocket client of the app's obfuscated Java-WebSocket build
// (org.java_websocket.client.WebSocketClient); hands on to Java-WebSocket 1.5.7.
// a() is onOpen, a(String) onMessage, b() onClose, c() onError; j() connects, k() closes,
// l() tells whether the socket is open, m() whether it is still connecting, c(String) sends.
package org.a.a;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public abstract class a {

    private final WebSocketClient client;

    public a(URI serverUri, org.a.b.a draft) {
        client = new WebSocketClient(serverUri, draft.getDraft()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                a.this.a();
            }

            @Override
            public void onMessage(String message) {
                a.this.a(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                a.this.b();
            }

            @Override
            public void onError(Exception ex) {
                a.this.c();
            }
        };
    }

    public abstract void a();

    public abstract void a(String message);

    public abstract void b();

    public abstract void c();

    public final void j() {
        client.connect();
    }

    public final void k() {
        client.close();
    }

    public final boolean l() {
        return client.isOpen();
    }

    public final boolean m() {
        return client.getReadyState() == ReadyState.NOT_YET_CONNECTED;
    }

    public final void c(String text) {
        client.send(text);
    }
}
