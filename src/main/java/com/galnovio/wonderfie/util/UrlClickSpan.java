/*
 * Clickable text span that passes its stored address to the listener on a tap, whichever view was
 * clicked.
 */
package com.galnovio.wonderfie.util;

import android.text.style.ClickableSpan;
import android.view.View;

final class UrlClickSpan extends ClickableSpan {
    final UrlClickListener listener;
    final String url;

    UrlClickSpan(UrlClickListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        listener.onUrlClick(url);
    }
}
