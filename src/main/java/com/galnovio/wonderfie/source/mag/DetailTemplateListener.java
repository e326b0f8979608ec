/*
 * Connects the template download flow to MagazineTemplateDetailActivity. getTask builds the
 * download job from the loaded detail and its pages. onDownload stores the finished template and
 * its pages, then broadcasts a refresh. onUse opens image selection. getTask reads
 * activity.downloader and activity.items without checks, so DetailLoadCallback must have filled
 * them first.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.template.download.DownloadInfo;
import com.galnovio.wonderfie.template.download.TemplateActionCallback;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;

import java.util.ArrayList;
import java.util.List;

final class DetailTemplateListener implements TemplateActionCallback {

    final MagazineTemplateDetailActivity activity;

    DetailTemplateListener(MagazineTemplateDetailActivity magazinetemplatedetailactivity) {

        activity = magazinetemplatedetailactivity;
    }

    @Override
    public final DownloadInfo getTask() {
        DownloadInfo downloadingmap = new DownloadInfo();
        // The total size is the fsize value that MagazineDetail.fillFromMap read from the extras.
        downloadingmap.totalSize = activity.downloader.fileSize;
        List fileUrls = new ArrayList();
        int i = 0;
        // Each page adds three URLs in the order background, front, thumbnail, so two pages give
        // six entries.
        for (int j = activity.items.size(); i < j; i++) {
            MagDetailItem magdetailitem = activity.items.get(i);
            fileUrls.add((String) magdetailitem.secondImage);
            fileUrls.add((String) magdetailitem.thirdImage);
            fileUrls.add((String) magdetailitem.firstImage);
        }

        downloadingmap.fileUrls = fileUrls;
        return downloadingmap;
    }

    @Override
    public final void onUse(TemplateObject templateobject) {
        activity.openSelectImage();
    }

    @Override
    public final void onDownload(TemplateObject templateobject) {
        if (activity.downloader != null) {
            // Rows holds the page list as JSON, so it is removed before merging into the
            // template's row data; the pages are saved separately below, keyed by the template
            // seq.
            activity.downloader.extras.remove("Rows");
            templateobject.getRowData().putAll(activity.downloader.extras);
        }
        new DownloadedTemplateStore().saveDownload(templateobject);
        new MagDetailDbHelper().saveItems(templateobject.getSeq(), activity.items);
        // The broadcast comes after both saves, so listeners that reload on this action see the
        // stored template and pages.
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.mag.temp.refresh", (Bundle) null);
    }

    @Override
    public final boolean isDownloaded() {
        // This method always returns false, so this callback never reports the template as already
        // downloaded.
        return false;
    }
}
