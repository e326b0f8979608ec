/*
 * Closes the book selection screen with RESULT_OK once the load finishes; the LoadResult itself is
 * not read.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

final class BookSelectResultListener implements LoadCallback {

    final BookSelectActivity activity;

    BookSelectResultListener(BookSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(LoadResult result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
