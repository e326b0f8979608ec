/*
 * Confirms the JsResult when the OK button of HvChromeClient's confirm dialog is pressed, so the
 * page's confirm() call returns true.
 */
package com.galnovio.wonderfie.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final HvChromeClient chromeClient;
    final JsResult jsResult;
    JsConfirmOkListener(HvChromeClient hvChromeClient, JsResult jsResult) {
        chromeClient = hvChromeClient;
        this.jsResult = jsResult;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        jsResult.confirm();
    }
}
