/*
 * Offers to open a companion app, or to download it when it is absent. show builds a fresh dialog
 * on each call, sizes it to 70% of the screen width and labels its open button according to
 * whether one of two fixed packages is installed. onClick handles both buttons and always closes
 * the dialog. For the open button it checks the packages again and then either launches the
 * installed app's main activity or opens a web page in the browser.
 */
package com.galnovio.wonderfie.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiebasic.R;

public final class OpenAppDialog implements View.OnClickListener
{

    private LinearLayout container;
    private Dialog dialog;
    private Activity activity;

    public OpenAppDialog(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Checks the two packages in a fixed order and returns the first one installed, or null when
     * neither is, so the first package wins when both are present.
     */
    private String findInstalledAppPackage() {
        String pkg = "com.galnovio.pandoraSelfie";
        if(DeviceUtils.isAppInstalled(activity, pkg)) {
            return pkg;
        }
        pkg = "com.galnovio.fiedora_cn";
        if(DeviceUtils.isAppInstalled(activity, pkg)) {
            return pkg;
        }
        return null;
    }

    public final void show()
    {
        this.dialog = new Dialog(this.activity, BasicIds.basicTitleId);
        container = new LinearLayout(activity);
        // The container is 70% of the screen width, for example 756 px on a 1080 px wide screen,
        // and as tall as its content.
        dialog.setContentView(this.container, new ViewGroup.LayoutParams((int) ((double) DeviceUtils.getScreenWidth(activity) * 0.7D), ViewGroup.LayoutParams.WRAP_CONTENT));
        container.removeAllViews();
        View content = LayoutInflater.from(activity).inflate(BasicLayouts.basic_dialog_open_app, null);
        container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.findViewById(BasicViewIds.openButton).setOnClickListener(this);
        content.findViewById(BasicViewIds.closeButton).setOnClickListener(this);
        // The same check runs again on click, so the action follows the install state at that
        // moment even if the label no longer matches.
        if(findInstalledAppPackage() != null) {
            ((Button)content.findViewById(BasicViewIds.openButton)).setText(R.string.wf_basic_open_app);
        }
        else {
            ((Button)content.findViewById(BasicViewIds.openButton)).setText(R.string.wf_basic_download);
        }
        dialog.show();
    }

    @Override
    public final void onClick(View view)
    {
        // Both buttons close the dialog, and clearing the field keeps a later click from
        // dismissing an already closed dialog.
        if (this.dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (view.getId() == BasicViewIds.openButton)
        {
            String pkg = findInstalledAppPackage();
            if(pkg != null) {
                Context otherContext = null;
                try {
                    // A context for the other package lets the class name resolve against that
                    // package, where the activity lives.
                    otherContext = activity.createPackageContext(pkg, 0);
                    Intent i = new Intent();
                    i.setPackage(pkg);
                    i.setClassName(otherContext, "com.galnovio.wonderfie.gui.MainActivity");
                    i.setAction(Intent.ACTION_MAIN);
                    activity.startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package cannot be found at this point, the launch is skipped and only
                    // a stack trace is printed.
                    e.printStackTrace();
                }
            }
            else {
                BrowserUtil.openUrl(activity, "http://www.selfie-app.example");
            }

        }
    }
}
