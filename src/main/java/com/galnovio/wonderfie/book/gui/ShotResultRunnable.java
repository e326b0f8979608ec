/*
 * Applies a successful page save on the UI thread, where ShotResultCallback posts it. It dismisses
 * the progress indicator, marks the fragment as navigating, then branches on mode. Reader mode
 * returns the snapshot path, the saved index, config, layers and optional front to the calling
 * activity and finishes. List mode writes the filled picture, template and snapshot path into the
 * fragment's parallel lists at pageIndex, then delivers the pending callback.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.util.MessageCallback;

import java.io.File;
import java.util.Map;

final class ShotResultRunnable implements Runnable {
    final MessageCallback callback;
    final LoadResult result;
    final PageEditFragment fragment;

    ShotResultRunnable(PageEditFragment fragment, LoadResult result, MessageCallback callback) {
        super();
        this.fragment = fragment;
        this.result = result;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        WFApp.getInstance().dismissProgress();
        this.fragment.navigating = true;
        Map<String, Object> data = (Map<String, Object>) this.result.getData();
        String viewshot = (String) data.get("viewshot");
        if (this.fragment.fromReader) {
            int tempSeq = (Integer) data.get("index");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("index", tempSeq);
            bundle.putString("filepath", viewshot);
            bundle.putString("config", (String) data.get("config"));
            // front is copied only when the save put it in the map; otherwise the caller's extras
            // lack that key.
            if (data.containsKey("front")) {
                bundle.putString("front", (String) data.get("front"));
            }
            bundle.putString("layers", (String) data.get("layers"));
            intent.putExtras(bundle);
            this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            this.fragment.getActivity().finish();
        } else {
            FillInPicture pic = (FillInPicture) data.get("fill_picture");
            this.fragment.fillInPictures.set(this.fragment.pageIndex, pic);
            // Stores the preview's current template, so a template swapped in through the
            // thumbnail strip is kept in the page list.
            this.fragment.details.set(this.fragment.pageIndex, this.fragment.preview.getTemplate());
            if (this.fragment.imagePaths != null) {
                // The page's previous snapshot file is deleted before its path is replaced; for
                // example, saving page 2 twice leaves only the newest file on disk.
                String oldImagePath = this.fragment.imagePaths.get(this.fragment.pageIndex);
                File oldFile = new File(oldImagePath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                this.fragment.imagePaths.set(this.fragment.pageIndex, viewshot);
            }
            // A null callback just ends here, leaving the fragment on the same page.
            if (this.callback != null) {
                this.callback.deliver(null);
            }
        }
    }
}
