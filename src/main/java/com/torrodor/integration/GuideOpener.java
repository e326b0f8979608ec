/*
 * Opens a guide for a device model from Setting: three model groups open an address read from
 * ConfigManager in a viewing app, and every other model opens the in-app Guide activity.
 */
package com.torrodor.integration;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torrodor.device.Guide;

import com.galnovio.wonderfie.util.ConfigManager;

final class GuideOpener implements View.OnClickListener {
    final Setting setting;
    final String model;

    GuideOpener(final Setting setting, final String model) {
        this.setting = setting;
        this.model = model;
    }

    @Override
    public final void onClick(final View view) {
        // uri stays null for any model outside the three groups, and that null selects the Guide
        // activity below.
        Uri uri = null;
        if (this.model.equals("Fiebot")) {
            uri = Uri.parse(ConfigManager.getInstance().getValue("Gw", "guideUrlFiebot"));
        } else if (this.model.equals("Genie_Ading") || this.model.equals("Genie_QinAiPai")) {
            uri = Uri.parse(ConfigManager.getInstance().getValue("Gw", "guideUrlGenie"));
        } else if (this.model.equals("A-Fu") || this.model.equals("A-Fu")) {
            uri = Uri.parse(ConfigManager.getInstance().getValue("Gw", "guideUrlAFu"));
        }
        if (uri != null) {
            // ACTION_VIEW lets the system choose an app that can show the configured address.
            final Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.setting.startActivity(intent);
        } else {
            final Intent intent = new Intent(this.setting, Guide.class);
            // An existing Guide is brought forward instead of a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The "From" extra carries Setting's class name relative to its package.
            intent.putExtra("From", this.setting.getLocalClassName());
            this.setting.startActivity(intent);
            // Passing 0 for both animations makes the switch to Guide happen without a transition.
            this.setting.overridePendingTransition(0, 0);
        }
    }
}
