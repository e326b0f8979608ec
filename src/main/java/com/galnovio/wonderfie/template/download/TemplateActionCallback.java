/*
 * Host hooks for TemplateDownloadButton: finished downloads, use clicks, hiding a used button, and
 * the current task.
 */
package com.galnovio.wonderfie.template.download;

import com.galnovio.wonderfie.template.object.TemplateObject;

public interface TemplateActionCallback {
    void onDownload(TemplateObject template);

    void onUse(TemplateObject template);

    boolean isDownloaded();

    DownloadInfo getTask();
}
