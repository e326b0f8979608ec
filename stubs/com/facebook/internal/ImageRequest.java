/*
 * Stand-in for the Facebook SDK 3.x profile picture address builder. The Graph API here is the
 * stand-in, so the address is on this machine (the app-server stand-in's port, 8787), never on
 * graph.facebook.com.
 */
package com.facebook.internal;

import java.net.URI;
import java.net.URISyntaxException;

public final class ImageRequest {

    private ImageRequest() {
    }

    public static URI getProfilePictureUrl(String userId, int width, int height) throws URISyntaxException {
        return new URI("http", null, "127.0.0.1", 8787, "/facebook/" + userId + "/picture",
                "width=" + width + "&height=" + height, null);
    }
}
