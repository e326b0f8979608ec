/*
 * Base full-screen translucent dialog that hosts a WebView for web sign-in flows. Subclasses
 * supply the WebViewClient through createWebViewClient and start the flow in loadAuthPage;
 * onCreate calls both, in that order, while building the layout. A separate progress dialog is
 * also created in onCreate, and any key event on it closes this dialog through
 * DialogCancelListener.
 */
package com.galnovio.wonderfie.member.social.web;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galnovio.wonderfie.view.HvWebView;

public class WebAuthDialog extends Dialog {
	
	/**
	 * showProgress and hideProgress need this field, so they work only after onCreate. closeDialog
	 * tolerates its absence by catching the exception.
	 */
	private ProgressDialog progressDialog;
	private HvWebView webView;
	private RelativeLayout rootLayout;
	private RelativeLayout webViewContainer;
	
	public WebAuthDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
	}

	protected final void closeDialog() {
		// Any failure while closing the progress dialog or tearing down the WebView is ignored, so
		// the dismiss below always runs.
		try {
			this.progressDialog.dismiss();
			if (webView != null) {
				this.webView.stopLoading();
				this.webView.destroy();
			}
			
		} catch (Exception e) {
		}
		this.dismiss();
		
	}

	public final void showProgress() {
		this.progressDialog.show();
		
	}

	public final void hideProgress() {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		
	}

	/**
	 * The base version returns null, so setWebViewClient receives null unless a subclass overrides
	 * this.
	 */
	public WebViewClient createWebViewClient(){
		return null;
	}
	
	public void loadAuthPage(){

	}
	
	/**
	 * Returns null until onCreate has built the WebView.
	 */
	public final WebView getWebView() {
		return this.webView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.progressDialog = new ProgressDialog(getContext());
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage("Loading...");
		this.progressDialog.setOnKeyListener(new DialogCancelListener(this));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		this.rootLayout = new RelativeLayout(this.getContext());
		this.webViewContainer = new RelativeLayout(this.getContext());
		this.webView = new HvWebView(this.getContext());
		// The client is set before loadAuthPage runs, so the subclass client sees the first page
		// load.
		this.webView.setWebViewClient(this.createWebViewClient());
		android.view.ViewGroup.LayoutParams rootLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		android.view.ViewGroup.LayoutParams webViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.rootLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		try {
			// The inner margins are 10 dp each; for example, at density 2.0 each becomes (int)(10
			// * 2.0) = 20 px.
			float density = this.getContext().getResources().getDisplayMetrics().density;
			((android.widget.RelativeLayout.LayoutParams)webViewLayoutParams).leftMargin = (int)(10f * density);
			((android.widget.RelativeLayout.LayoutParams)webViewLayoutParams).topMargin = (int)(10f * density);
			((android.widget.RelativeLayout.LayoutParams)webViewLayoutParams).rightMargin = (int)(10f * density);
			((android.widget.RelativeLayout.LayoutParams)webViewLayoutParams).bottomMargin = (int)(10f * density);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.webViewContainer.setBackgroundColor(Color.parseColor("#88888888"));
		this.webViewContainer.addView(this.webView, (android.widget.RelativeLayout.LayoutParams)webViewLayoutParams);
		// The outer margins below are raw pixels and are not scaled by density.
		this.webViewContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		((android.widget.RelativeLayout.LayoutParams)rootLayoutParams).leftMargin = 10;
		((android.widget.RelativeLayout.LayoutParams)rootLayoutParams).rightMargin = 10;
		((android.widget.RelativeLayout.LayoutParams)rootLayoutParams).topMargin = 30;
		((android.widget.RelativeLayout.LayoutParams)rootLayoutParams).bottomMargin = 10;
		this.rootLayout.addView(this.webViewContainer, rootLayoutParams);
		// The auth page starts loading before the layout is attached with addContentView.
		this.loadAuthPage();
		this.addContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
