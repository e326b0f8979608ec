/*
 * Click handler installed while a download runs: a click reads the task's current progress, shows
 * the paused state with it (which swaps in a resume handler), then pauses the task.
 */
package com.galnovio.wonderfie.template.download;

import android.view.View;

final class RetryDownloadListener implements View.OnClickListener {
    final TemplateDownloadButton owner;

    RetryDownloadListener(TemplateDownloadButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View button) {
        int progress = DownloadManager.getInstance().getProgress(this.owner.downloadTag);
        this.owner.showPausedState(progress);
        DownloadManager.getInstance().pause(this.owner.downloadTag);
    }
}
