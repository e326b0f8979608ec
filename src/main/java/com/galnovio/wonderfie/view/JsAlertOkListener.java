/*
 * Confirms the JsResult when the OK button of HvChromeClient's alert dialog is pressed, which lets
 * the page's blocked alert() call return.
 */
package com.galnovio.wonderfie.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    final HvChromeClient chromeClient;
    final JsResult jsResult;
    JsAlertOkListener(HvChromeClient hvChromeClient, JsResult jsResult) {
        chromeClient = hvChromeClient;
        this.jsResult = jsResult;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        jsResult.confirm();
    }
}
