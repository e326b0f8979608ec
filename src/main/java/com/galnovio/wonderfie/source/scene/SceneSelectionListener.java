/*
 * Links one scene row's download button to the scene: it describes the download, saves the
 * template and broadcasts a refresh when a download is reported, and returns a chosen scene to the
 * calling screen.
 */
package com.galnovio.wonderfie.source.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.template.download.DownloadInfo;
import com.galnovio.wonderfie.template.download.TemplateActionCallback;
import com.galnovio.wonderfie.template.object.TemplateObject;

final class SceneSelectionListener implements TemplateActionCallback {

    final SceneAdapter adapter;

    final Scene scene;

    SceneSelectionListener(SceneAdapter adapter, Scene scene) {
        this.adapter = adapter;
        this.scene = scene;
    }

    @Override
    public final DownloadInfo getTask() {
        // The task covers the scene's background and front images and its stored file size.
        DownloadInfo task = new DownloadInfo();
        task.totalSize = scene.getFsize();
        task.fileUrls = scene.getDownloadImages();
        return task;
    }

    @Override
    public final void onUse(TemplateObject template) {
        // 把选中的背景返回给上一个页面
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("selectedBg", template);
        intent.putExtras(bundle);
        // The adapter's context must be the hosting Activity, because the result is set on it
        // before it is finished.
        Activity activity = (Activity) adapter.context;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onDownload(TemplateObject template) {
        adapter.templateCache.saveDownload(template);
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.scene.temp.refresh", (Bundle) null);
    }

    @Override
    public final boolean isDownloaded() {
        // Always reports false, whatever the store holds.
        return false;
    }
}
