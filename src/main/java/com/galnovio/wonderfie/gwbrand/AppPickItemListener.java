/*
 * Handles a tap in the picker dialog. A real app entry restricts the shared launch intent to that
 * package and starts it, and the null placeholder opens the brand URL instead. In both cases the
 * dialog is then dismissed.
 */
package com.galnovio.wonderfie.gwbrand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

final class AppPickItemListener implements AdapterView.OnItemClickListener {
    final GwAppLauncher launcher;
    
    Intent intent;
    Activity activity;
    Dialog dialog;
    AppPickItemListener(final GwAppLauncher launcher, final Intent intent, final Activity activity,
            final Dialog dialog) {
        this.launcher = launcher;
        this.intent = intent;
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
        final long id) {
        ResolveInfo ri = (ResolveInfo) parent.getAdapter().getItem(position);
        if (ri != null) {
            // This changes the intent object that GwAppLauncher built and passed in.
            intent.setPackage(ri.activityInfo.packageName);
            activity.startActivity(intent);
        } else {
            launcher.openBrandUrl(activity);
        }
        dialog.dismiss();
    }
}
