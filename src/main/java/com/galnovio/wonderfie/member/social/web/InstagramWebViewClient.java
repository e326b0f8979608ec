/*
 * Watches page loads in the Instagram dialog for the redirect that carries the access token. When
 * a URL containing "access_token" starts loading, the token is saved under "Instagram_Token" in
 * the "data" preferences, loading stops, the dialog closes, and its callback gets a null message.
 * Every other URL loads normally inside the same WebView.
 */
package com.galnovio.wonderfie.member.social.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

final class InstagramWebViewClient extends WebViewClient {
    
	final InstagramAuthDialog dialog;
    
    InstagramWebViewClient(InstagramAuthDialog dialog) {
		super();
		this.dialog = dialog;
		
	}

	public final void onPageFinished(WebView view, String url)
    {
    	super.onPageFinished(view, url);

    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    	Logger.debug(getClass(), "instagram url:"+url.split("#")[0]);
    	if (url.contains("access_token")) {
    		// the redirect carries the token in the URL fragment
			String token = url.split("#")[1].split("=")[1];	
			SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("Instagram_Token", token);
			editor.commit();
			view.stopLoading();
			this.dialog.dismiss();
	        if (this.dialog.callback != null) {
				this.dialog.callback.deliver(null);
			}
		}else {
			super.onPageStarted(view, url, favicon);
		}
    }
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling makes the WebView abort any page with a certificate error instead of showing
        // it.
        handler.cancel();
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
