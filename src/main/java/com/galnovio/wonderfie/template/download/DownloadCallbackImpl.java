/*
 * Relays DownloadManager events to one TemplateDownloadButton: progress redraws the button, 100%
 * switches it to the use state, failure restores the download state, and finishing hands the
 * template to the owner's action callback.
 */
package com.galnovio.wonderfie.template.download;

final class DownloadCallbackImpl implements DownloadListener {
    final TemplateDownloadButton owner;

    DownloadCallbackImpl(TemplateDownloadButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int progress) {
        // bind re-tags the button, so progress from a task of a previously bound template is
        // ignored here.
        if (this.owner.button.getTag() == this.owner.template) {
            if (progress == 100) {
                this.owner.showUseState();
                return;
            }
            this.owner.button.setText(progress + "%");
            this.owner.setProgress(progress);
        }
    }

    @Override
    public final void onFailed() {
        this.owner.showDownloadState();
    }

    @Override
    public final DownloadInfo getDownloadInfo() {
        return this.owner.callback != null ? this.owner.callback.getTask() : null;
    }

    @Override
    public final void onFinished() {
        if (this.owner.callback != null) {
            this.owner.callback.onDownload(this.owner.template);
        }
    }
}
