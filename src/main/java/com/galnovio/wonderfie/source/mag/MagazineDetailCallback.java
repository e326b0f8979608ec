/*
 * Turns the result of the magazine detail task into download work. It takes the items from the
 * cached detail or, failing that, from the local "detailList". It then fills the shared
 * DownloadInfo with their image addresses and, when a detail exists, its total file size.
 */
package com.galnovio.wonderfie.source.mag;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.template.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MagazineDetailCallback implements LoadCallback {

    final MagTemplateActionCallback callback;
    final DownloadInfo info;

    MagazineDetailCallback(MagTemplateActionCallback callback, DownloadInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onLoaded(LoadResult result) {
        Map<String, Object> dataMap = (Map<String, Object>) result.getData();
        MagazineDetail detail = (MagazineDetail) dataMap.get("detail");

        List<MagDetailItem> items;
        // The "detail" entry wins when present, and the local list is used only when the map holds
        // no detail.
        if (detail != null) {
            items = detail.items;
        } else {
            items = (List<MagDetailItem>) dataMap.get("detailList");
        }

        List<String> fileUrls = new ArrayList<>();
        String title;
        String url;
        MagDetailItem item;
        // Each item adds three entries in a fixed order: background, front image, thumbnail. The list is
        // always three times the item count, so two items give six entries.
        for (int i = 0, total = items.size(); i < total; i++) {
            item = items.get(i);
            title = (String) item.thirdImage;
            url = (String) item.firstImage;
            fileUrls.add((String) item.secondImage);
            fileUrls.add(title);
            fileUrls.add(url);
        }
        info.fileUrls = fileUrls;
        // Without a detail, totalSize keeps whatever value info already held.
        if (detail != null) {
            info.totalSize = detail.fileSize;
        }
    }
}
