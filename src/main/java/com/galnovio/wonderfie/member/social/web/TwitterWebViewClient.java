/*
 * Drives the Twitter dialog's WebView. A page start whose URL contains oauth_verifier hands the
 * verifier to a TwitterTokenTask thread instead of loading the page. Other page starts show the
 * progress dialog, and page finishes hide it.
 */
package com.galnovio.wonderfie.member.social.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterWebViewClient extends WebViewClient {
    
	final TwitterAuthDialog dialog;
    
    TwitterWebViewClient(TwitterAuthDialog dialog) {
		super();
		this.dialog = dialog;
		
	}

	public final void onPageFinished(WebView view, String url)
    {
    	super.onPageFinished(view, url);
    	this.dialog.hideProgress();

    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    	if (url.indexOf("oauth_verifier=") != -1) {
    		// the verifier is expected among the first two query parameters
    		String[] keys = url.split("\\?")[1].split("&");
			String verifier = "";
			if (keys[0].startsWith("oauth_verifier")) {
				verifier = keys[0].split("=")[1];
			}else if (keys[1].startsWith("oauth_verifier")) {
				verifier = keys[1].split("=")[1];
			}
	    	new Thread(new TwitterTokenTask(this,verifier,view)).start();
		}else {
			this.dialog.showProgress();
	        super.onPageStarted(view, url, favicon);
			
		}
    }
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Any SSL error cancels the load.
        handler.cancel();
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
    
}
