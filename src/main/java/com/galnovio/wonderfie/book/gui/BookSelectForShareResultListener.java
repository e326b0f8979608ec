package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

final class BookSelectForShareResultListener implements LoadCallback {

    final BookSelectForShareActivity activity;
    final boolean isShare;

    BookSelectForShareResultListener(BookSelectForShareActivity activity, boolean isShare) {
        this.activity = activity;
        this.isShare = isShare;
    }

    @Override
    public void onLoaded(LoadResult result) {
        // If isFailed() is true, the message is toasted and the screen stays open. Otherwise the
        // screen closes and the share flag is tracked.
        if (result.isFailed()) {
            Toast.makeText(activity.getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            activity.finish();
            activity.trackEvent("isShare:" + isShare);
        }
    }
}
