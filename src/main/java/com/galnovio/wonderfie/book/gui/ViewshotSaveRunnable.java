/*
 * Worker-thread half of saveThenCallback. It captures the preview as a snapshot and, if that
 * yields a path, submits the preview's collected state plus the path to MagService.SAVE_PAGE.
 * ShotResultCallback then hands a successful result back to the UI thread.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.TextUtils;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.MagService;
import com.galnovio.wonderfie.util.MessageCallback;

import java.util.Map;

final class ViewshotSaveRunnable implements Runnable {
    final PageEditFragment fragment;
    final MessageCallback callback;

    ViewshotSaveRunnable(PageEditFragment fragment, MessageCallback callback) {
        super();
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String viewshot = this.fragment.preview.captureSnapshot();
        // An empty or null path means the capture failed; the failure dialog is posted to the UI
        // thread, and no save is requested.
        if (TextUtils.isEmpty(viewshot)) {
            this.fragment.getActivity().runOnUiThread(new SaveFailedRunnable(this.fragment));
            return;
        }

        Map<String, Object> paramMap = this.fragment.preview.collectState();
        paramMap.put("viewshot", viewshot);
        paramMap.put("fromReader", this.fragment.fromReader);
        // Reader mode also passes along the activity's launch extras.
        if (this.fragment.fromReader) {
            paramMap.put("bundle", this.fragment.getActivity().getIntent().getExtras());
        }

        LoadRequest loadRequest = new LoadRequest(paramMap);
        // Both flags are turned off here, unlike MagMakeRunnable, which turns both on.
        loadRequest.setForceReload(false);
        loadRequest.setUseCache(false);
        new MagService(this.fragment.getActivity()).load(MagService.SAVE_PAGE, loadRequest, new ShotResultCallback(this.fragment,
                this.callback));
    }
}
