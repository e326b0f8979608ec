package com.galnovio.wonderfie;

import android.webkit.WebView;

import com.galnovio.wonderfie.gui.BaseActivity;

/**
 * Holds the activity and web view; both stay null until their setters are called.
 */
public class JsInterface {
	private BaseActivity activity;
	private WebView webview;

	public BaseActivity getActivity() {
		return activity;
	}

	public WebView getWebview() {
		return webview;
	}

	/**
	 * Set the activity into the class.
	 */
	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Set the web view into the class.
	 */
	public void setWebview(WebView webview) {
		this.webview = webview;
	}

	
}
