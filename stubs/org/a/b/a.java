// Stand-in for the WebSocket draft base class of the app's obfuscated Java-WebSocket build
// (org.java_websocket.drafts.Draft); hands the real Java-WebSocket 1.5.7 draft on to the client.
package org.a.b;

import org.java_websocket.drafts.Draft;

public abstract class a {

    final Draft draft;

    protected a(Draft draft) {
        this.draft = draft;
    }

    public final Draft getDraft() {
        return draft;
    }
}
