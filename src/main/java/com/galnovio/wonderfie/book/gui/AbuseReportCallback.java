package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiebook.R;

final class AbuseReportCallback implements LoadCallback {

    final BookAbuseActivity activity;

    AbuseReportCallback(final BookAbuseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(final LoadResult loadResult) {
        // isFailed() true shows the returned message and keeps the screen open. False shows the
        // success toast and closes the activity.
        if (loadResult.isFailed()) {
            Toast.makeText(activity, loadResult.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.wf_book_explore_abuse_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
