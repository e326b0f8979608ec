package com.galnovio.wonderfie.source.mag;

import android.view.View;

/**
 * Binds one magazine to a row, so a click asks the adapter to open that magazine's detail.
 */
final class MagazineDownloadClickListener implements View.OnClickListener {

    final MagazineTemplateAdapter adapter;
    final Magazine magazine;

    MagazineDownloadClickListener(MagazineTemplateAdapter adapter, Magazine magazine) {
        this.adapter = adapter;
        this.magazine = magazine;
    }

    @Override
    public final void onClick(View view) {
        adapter.showTemplateDetail(magazine);
    }
}
