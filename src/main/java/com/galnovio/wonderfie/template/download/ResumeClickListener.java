/*
 * Click handler installed by showPausedState that keeps the progress shown when pausing and
 * restarts the owner's download from that value.
 */
package com.galnovio.wonderfie.template.download;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
    final TemplateDownloadButton owner;
    final float progress;

    ResumeClickListener(TemplateDownloadButton owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void onClick(View button) {
        this.owner.startDownload(this.progress);
    }
}
