package com.galnovio.wonderfie.source.mag;

import android.view.View;

/**
 * Starts the download of the magazine shown in the detail screen.
 */
final class DownloadButtonClickListener implements View.OnClickListener {

    final MagazineTemplateDetailActivity activity;

    DownloadButtonClickListener(MagazineTemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.downloadTemplate();
    }
}
