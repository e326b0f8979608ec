// Part of the app-server stand-in: the text-input websocket of album/textInput (the computer-side
// typing service). A phone logs in with {op:login, Code, Text} (Code the scanned code, Text the
// article's text in Base64) and is answered {stat:1, sid}; text typed on the computer for that
// code ({@link #type}) reaches the phone as {stat:2, Text} (Base64). Runs on Java-WebSocket 1.5.7.
package com.galnovio.server;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class TextInputServer extends WebSocketServer {

    private final Map<String, WebSocket> phones = new HashMap<String, WebSocket>();
    private final Map<String, String> texts = new HashMap<String, String>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int lastSid;

    TextInputServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        if (!"login".equals(field(message, "op"))) {
            conn.send("{\"stat\":0}");
            return;
        }
        String code = field(message, "Code");
        String text = field(message, "Text");
        phones.put(code, conn);
        texts.put(code, text == null ? "" : new String(Base64.getMimeDecoder().decode(text),
                StandardCharsets.UTF_8));
        conn.send("{\"stat\":1,\"sid\":\"" + (++lastSid) + "\"}");
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        phones.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** Whether a phone is logged in under this code. */
    synchronized boolean isLoggedIn(String code) {
        WebSocket conn = phones.get(code);
        return conn != null && conn.isOpen();
    }

    /** The text the phone sent at login under this code. */
    synchronized String loginText(String code) {
        return texts.get(code);
    }

    /** Sends text typed on the computer to the phone logged in under this code. */
    synchronized boolean type(String code, String text) {
        WebSocket conn = phones.get(code);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        String encoded = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        conn.send("{\"stat\":2,\"Text\":\"" + encoded + "\"}");
        return true;
    }

    /** A string field of a flat JSON object, with its escapes undone. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
                .matcher(json);
        if (!m.find()) {
            return null;
        }
        String raw = m.group(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\' || i + 1 >= raw.length()) {
                out.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'u':
                    out.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: out.append(e);
            }
        }
        return out.toString();
    }
}
