/*
 * When a page finishes loading, hides the fragment's progress bar and delivers a Message whose obj
 * is the current page title to the fragment's handler.
 */
package com.galnovio.wonderfie.gui;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    final WebFragment fragment;

    WebPageClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String s) {
        super.onPageFinished(view, s);
        // Skipped once the fragment is detached; the title goes out only if a handler is set.
        if (fragment.getActivity() != null) {
            fragment.progressBar.setVisibility(View.GONE);
            if (fragment.messageHandler != null) {
                Message m = new Message();
                m.obj = fragment.webView.getTitle();
                fragment.messageHandler.deliver(m);
            }

        }
    }
}
