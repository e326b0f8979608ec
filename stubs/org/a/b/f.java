// Stand-in for the RFC 6455 WebSocket draft of the app's obfuscated Java-WebSocket build;
// hands on to org.java_websocket.drafts.Draft_6455 (Java-WebSocket 1.5.7).
package org.a.b;

import org.java_websocket.drafts.Draft_6455;

public class f extends a {

    public f() {
        super(new Draft_6455());
    }
}
