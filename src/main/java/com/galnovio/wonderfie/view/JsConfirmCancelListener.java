/*
 * Cancels the JsResult when the cancel button of HvChromeClient's confirm dialog is pressed, so
 * the page's confirm() call returns false.
 */
package com.galnovio.wonderfie.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final HvChromeClient chromeClient;
    final JsResult jsResult;
    JsConfirmCancelListener(HvChromeClient hvChromeClient, JsResult jsResult) {
        chromeClient = hvChromeClient;
        this.jsResult = jsResult;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        jsResult.cancel();
    }
}
