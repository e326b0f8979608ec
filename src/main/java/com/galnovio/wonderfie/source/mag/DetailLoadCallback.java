/*
 * Applies a finished detail load to MagazineTemplateDetailActivity. It first hides the loading
 * label and shows the bottom bar. On failure it shows the message; on success the result data is a
 * map with the keys isdl, detail and detailList. The page list comes from the detail object when
 * that is present, and from detailList otherwise. The grid is then filled and either the use
 * button or the download button is shown.
 */
package com.galnovio.wonderfie.source.mag;

import android.view.View;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiesource.R;

import java.util.List;
import java.util.Map;

final class DetailLoadCallback implements LoadCallback {

    final MagazineTemplateDetailActivity activity;

    DetailLoadCallback(MagazineTemplateDetailActivity magazinetemplatedetailactivity) {
        activity = magazinetemplatedetailactivity;
    }

    @Override
    @SuppressWarnings("unchecked")
	public final void onLoaded(LoadResult loadresult) {
        activity.findViewById(R.id.tv_loading).setVisibility(View.GONE);
        activity.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        // When isFailed() is true, the message goes into the title and the grid is left untouched.
        if (loadresult.isFailed())
            activity.titleView.setText(loadresult.getMessage());
        else
        {
            activity.gridView.setEmptyView(activity.findViewById(R.id.tv_empty));

            Map data = (Map) loadresult.getData();
            // The map must hold isdl, because the cast value is unboxed to a boolean.
            boolean isDl = (Boolean) data.get("isdl");
            activity.downloader = (MagazineDetail) data.get("detail");
            if (activity.downloader != null)
            {
                // A name already set on the magazine is kept; only a null name is filled from the
                // loaded detail.
                if (activity.magazine.getName() == null)
                    activity.magazine.setName(activity.downloader.name);
                // activity.items is shared state: the adapter below, DetailClickListener and
                // DetailTemplateListener all read it.
                activity.items = activity.downloader.items;
            } else
            {
                activity.items = (List) data.get("detailList");
            }
            MagDetailAdapter magdetailadapter = new MagDetailAdapter(activity, activity.items);
            activity.gridView.setAdapter(magdetailadapter);
            if (isDl) {
                activity.showUseButton();
                // Only the downloaded path wires the use button; the listener keeps this callback
                // to reach the activity.
                activity.useButton.setOnClickListener(new DetailClickListener(this));
            } else {
                activity.showDownloadButton();
            }
        }
    }
}
