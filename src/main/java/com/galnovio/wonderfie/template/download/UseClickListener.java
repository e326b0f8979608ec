/*
 * Click handler installed by showUseState that hands the owner's bound template to its callback's
 * onUse.
 */
package com.galnovio.wonderfie.template.download;

import android.view.View;

final class UseClickListener implements View.OnClickListener {
    final TemplateDownloadButton owner;

    UseClickListener(TemplateDownloadButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View button) {
        this.owner.callback.onUse(this.owner.template);
    }
}
