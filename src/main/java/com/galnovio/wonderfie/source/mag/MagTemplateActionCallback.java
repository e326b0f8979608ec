/*
 * Connects a magazine template's action button to the magazine flow. getTask starts a detail load
 * through MagazineController and returns the DownloadInfo that it shares with
 * MagazineDetailCallback. onDownload copies the cached detail into the template's row data, saves
 * the template and its pages locally, and broadcasts a refresh. onUse opens the image selection
 * screen with the template in the extras. The adapter's context must be a BaseActivity.
 */
package com.galnovio.wonderfie.source.mag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.download.DownloadInfo;
import com.galnovio.wonderfie.template.download.TemplateActionCallback;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;

import java.util.List;

final class MagTemplateActionCallback implements TemplateActionCallback {
    final MagazineTemplateAdapter adapter;
    final Magazine magazine;

    MagTemplateActionCallback(MagazineTemplateAdapter adapter, Magazine magazine){
        this.adapter = adapter;
        this.magazine = magazine;
    }

    @Override
    public final boolean isDownloaded() {
        // Reports false for every template.
        return false;
    }

    @Override
    public final DownloadInfo getTask() {
        DownloadInfo downloadInfo = new DownloadInfo();
        LoadRequest request = new LoadRequest(magazine);
        request.setForceReload(false);
        MagazineController controller = new MagazineController((Activity) adapter.context);
        // The same DownloadInfo instance is returned and handed to MagazineDetailCallback, so
        // whatever the callback writes into it is visible through the returned object.
        controller.load(2015052201, request, new MagazineDetailCallback(this, downloadInfo));
        return downloadInfo;
    }

    @Override
    public final void onUse(TemplateObject template) {
        // Reuses the current activity's extras, or a new Bundle when there are none, and adds the
        // template under magTemp, the same key that MagazineTemplateAdapter uses for its detail
        // screen.
        Intent intent = ((BaseActivity)adapter.context).getIntent();
        Bundle extra = intent.getExtras();
        if(extra==null) extra = new Bundle();
        extra.putParcelable("magTemp", template);


        ActivityState selectState = new ActivityState();
        selectState.setExtras(extra);
        ((BaseActivity)adapter.context).startActivityByName(selectState, "com.galnovio.wonderfie.book.gui.FreeCombMagSelectImageActivity");
    }

    @Override
    public final void onDownload(TemplateObject template) {
        // Looks up the cached detail by the template seq. If nothing is cached, the template is
        // still saved, but saveItems receives null and stores no pages.
        MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(null, template.getSeq());
        List<MagDetailItem> contents = detail != null ? detail.items : null;

        if(detail!=null){
            // The Rows entry is dropped before the remaining cached fields are merged into the
            // template's row data; the pages are stored separately through saveItems.
            detail.extras.remove("Rows");
            template.getRowData().putAll(detail.extras);
        }

        DownloadedTemplateStore store = new DownloadedTemplateStore();
        store.saveDownload(template);
        MagDetailDbHelper magDetailDbHelper = new MagDetailDbHelper();
        magDetailDbHelper.saveItems(template.getSeq(), contents);

        // Sent after both writes, so receivers see the saved template and its pages.
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.mag.temp.refresh", (Bundle) null);
    }
}
