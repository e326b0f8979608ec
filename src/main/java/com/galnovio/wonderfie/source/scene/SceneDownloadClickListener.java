/*
 * Lets a tap on a scene thumbnail trigger the TemplateDownloadButton bound for that row by calling
 * its performAction.
 */
package com.galnovio.wonderfie.source.scene;

import android.view.View;

import com.galnovio.wonderfie.template.download.TemplateDownloadButton;

final class SceneDownloadClickListener implements View.OnClickListener {

    final SceneAdapter adapter;
    final TemplateDownloadButton controller;

    SceneDownloadClickListener(SceneAdapter adapter,
                               TemplateDownloadButton controller) {
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.performAction();
    }
}
