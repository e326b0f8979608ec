/*
 * Turns a finished tool gesture into a background edit. If any image is loaded, it shows a
 * progress dialog and starts SpotTask on a new thread for enlarger or acne mode, or SlimTask for
 * slimming mode. Other modes, breast included, do nothing here.
 */
package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;

import com.galnovio.wonderfie.WFApp;

import java.util.Map;

final class ResultHandler implements ResultListener {
    final BeautyView view;

    ResultHandler(BeautyView view) {
        this.view = view;
    }

    @Override
    public final void onResult(final Map<String, Object> params) {
        if (view.originalBitmap == null && view.resultBitmap == null) {
            return;
        }
        if (view.mode == 2014120800 || view.mode == 2014120802) {
            WFApp.getInstance().showProgress(view.getContext(), "", false);
            new Thread(new SpotTask(view, params)).start();
        } else if (view.mode == 2014120801) {
            WFApp.getInstance().showProgress(view.getContext(), "", false);
            new Thread(new SlimTask(view, params)).start();
        }
    }
}
