/*
 * Hosts an HvWebView that loads a URL given in the fragment arguments. A class named in the
 * arguments may be bridged to the page as JsInterface. Back steps through the web history, pause
 * and resume suspend and restart the view's timers and tell the page, and a WebPageClient reports
 * each finished page.
 */
package com.galnovio.wonderfie.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.galnovio.wonderfie.JsInterface;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.HvWebView;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;

public final class WebFragment extends BaseFragment {
    HvWebView webView;
    MessageCallback messageHandler;
    ProgressBar progressBar;
    private JsInterface jsInterface;

    @Override
    protected final int getLayoutId() {
        return BasicLayouts.fragment_web;
    }

    @Override
    public final boolean handleBackPress() {
        boolean backup = false;
        if (webView.canGoBack()) {
            webView.goBack();
            backup = true;
        }
        return backup;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The web view is looked up in the whole activity, but the progress bar only in this
        // fragment's view.
        this.webView = (HvWebView) this.getActivity().findViewById(BasicIds.web_view);
        this.progressBar = (ProgressBar) this.getView().findViewById(BasicIds.progress_bar);

        // Offline, the no-network layout replaces the web view and progress bar, yet a given URL
        // is still loaded into the hidden view.
        if (!DeviceUtils.isNetworkAvailable()) {
            this.getView().findViewById(BasicIds.layout_no_network).setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        }

        // messageHandler must be set before this point, since it is passed on only here.
        this.webView.setMessageCallback(this.messageHandler);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            Logger.debug(this.getClass(), "load url:" + url);

            // The jsInterface argument names a class with a no-argument constructor; if it fails
            // to load or build, the error is only printed and the page loads without the bridge.
            String jsInterface = bundle.getString("jsInterface");
            if (!TextUtils.isEmpty(jsInterface)) {
                try {
                    this.jsInterface = (JsInterface) Class.forName(jsInterface).newInstance();
                    this.jsInterface.setWebview(this.webView);
                    this.jsInterface.setActivity((BaseActivity) this.getActivity());
                    this.webView.addJavascriptInterface(this.jsInterface, "JsInterface");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(url)) {
                this.webView.loadUrl(url);
            }

            // The page client, and with it progress hiding and title delivery, is attached only
            // when arguments exist.
            this.webView.setWebViewClient(new WebPageClient(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.webView != null) {
            HvWebView web = this.webView;
            web.pauseTimers();
            web.dispatchEvent("onPause");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            HvWebView web = this.webView;
            web.resumeTimers();
            web.dispatchEvent("onResume");
        }
    }
}
