package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * WebView with JavaScript on. Page titles go to the callback set with setMessageCallback (through
 * HvChromeClient), and the host's lifecycle reaches the page as DOM events on document.
 */
public class HvWebView extends WebView {

	final Context context;
	MessageCallback titleCallback;

	public HvWebView(Context context) {
		this(context, null);
	}

	public HvWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new HvChromeClient(this));
	}

	/**
	 * null stops title delivery.
	 */
	public final void setMessageCallback(MessageCallback callback) {
		titleCallback = callback;
	}

	/**
	 * Fires the event named (e.g. "onPause") on the page's document.
	 */
	public final void dispatchEvent(String event) {
		evaluateJavascript("document.dispatchEvent(new Event('" + event + "'));", null);
	}

}
