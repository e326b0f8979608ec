/*
 * Receives the address string of a link that the user tapped.
 */
package com.galnovio.wonderfie.util;

public interface UrlClickListener {
    void onUrlClick(String uri);
}
