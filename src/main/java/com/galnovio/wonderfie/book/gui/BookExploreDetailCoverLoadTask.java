/*
 * Background task that finds a cover URL for the activity's book and stores it on the activity.
 * The book's status is used as the key of a cached MagazineDetail, and the cover found there is
 * turned into a local URL.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnovio.wonderfie.source.mag.MagazineDetail;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.util.DensityUtil;

final class BookExploreDetailCoverLoadTask extends AsyncTask {
    final BookExploreDetailActivity activity;

    BookExploreDetailCoverLoadTask(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String coverUrl = null;
        // Example: status 0 skips the first lookup and goes straight to key 1, while status 1
        // whose cover comes back empty gets no second lookup.
        int status = this.activity.book.getStatus();
        if (status > 0) {
            MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(this.activity, status);
            if (detail != null) {
                coverUrl = DensityUtil.toLocalUrl(detail.getCoverUrl());
            }
        }
        // Fall back to the detail with id 1
        if (TextUtils.isEmpty(coverUrl) && status != 1) {
            MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(this.activity, 1);
            if (detail != null) {
                coverUrl = DensityUtil.toLocalUrl(detail.getCoverUrl());
            }
        }
        return coverUrl;
    }

    @Override
    protected final void onPostExecute(Object o) {
        this.activity.coverUrl = (String) o;
    }
}
