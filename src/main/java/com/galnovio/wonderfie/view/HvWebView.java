package com.galnovio.wonderfie.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * WebView for the app's pages: JavaScript and DOM storage on, dialogs and page titles handled by
 * HvChromeClient, and page lifecycle events passed to the page's script.
 */
public class HvWebView extends WebView {
    final Context context;
    /** Receives the page title in msg.obj; may be null. */
    MessageCallback titleCallback;

    public HvWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        setWebChromeClient(new HvChromeClient(this));
    }

    public final void setMessageCallback(MessageCallback callback) {
        this.titleCallback = callback;
    }

    /**
     * Calls the page's global function of that name (e.g. "onPause") if the page defines one.
     */
    public final void dispatchEvent(String event) {
        evaluateJavascript("if(typeof window." + event + "=='function'){window." + event + "();}", null);
    }
}
