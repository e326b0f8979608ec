/*
 * Click handler installed by showDownloadState; a click starts the owner's template download from
 * progress 0.
 */
package com.galnovio.wonderfie.template.download;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final TemplateDownloadButton owner;

    DownloadClickListener(TemplateDownloadButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View button) {
        this.owner.startDownload(0.0f);
    }
}
