/*
 * Serves HvWebView as its WebChromeClient. Page alerts, confirms and location requests become
 * non-cancelable native dialogs on the web view's context, storage quotas are raised on demand,
 * and page titles are passed to the view's titleCallback. Each dialog answers its request only
 * through its buttons, so the page waits until one is pressed.
 */
package com.galnovio.wonderfie.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import com.galnovio.wonderfie.log.Logger;

final class HvChromeClient extends WebChromeClient {
    final HvWebView webView;
    HvChromeClient(HvWebView hvWebView) {
        webView = hvWebView;
    }
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size; an estimate of 5 MB yields a 10 MB quota.
        quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
    }
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Final copies let the anonymous button listeners below use the origin and callback.
        final String requestOrigin = origin;
        final GeolocationPermissions.Callback permissionCallback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
        builder.setTitle("Location");
        builder.setMessage(origin);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Allows the origin; the last argument false means the choice is not remembered.
                permissionCallback.invoke(requestOrigin, true, false);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionCallback.invoke(requestOrigin, false, false);
            }
        });
        // With no cancel path, the dialog can't be dismissed while leaving the permission callback
        // unanswered.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // True tells WebView the alert is handled here, so the page stays blocked until
        // JsAlertOkListener confirms the result.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
        builder.setTitle("Confirm");
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result));
        // The cancel choice sits on the neutral button and cancels the result, so the page's
        // confirm() returns false.
        builder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Uses the same doubling as the database quota: 2 MB required gives a 4 MB quota.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webView.titleCallback != null) {
            Message msg = new Message();
            // The title travels as the message object; no what code is set.
            msg.obj = title;
            webView.titleCallback.deliver(msg);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // The custom view is only logged; it is not shown and the callback is not called.
        Logger.info(getClass(), "view:" + view + ",callback:" + callback);
    }
}
