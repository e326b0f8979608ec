package com.galnovio.wonderfie.gwbrand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.galnovio.wonderfie.util.BrowserUtil;

import java.util.List;

public final class GwAppLauncher {
    /**
     * Null until a fetch has returned stored urls. It is written from the fetch thread and read on
     * the UI thread.
     */
    BrandUrlConfig brandUrls;
    
    GwAppLauncher() {
    }
    
    public static GwAppLauncher getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * Open the localized brand url in a browser, loading the urls first if they are not loaded yet.
     */
    final void openBrandUrl(final Activity activity) {
        // Without urls, a new thread fetches them and then opens the url or shows a network error.
        if (brandUrls == null) {
            (new Thread(new UrlFetchTask(this, activity))).start();
        } else {
            BrowserUtil.openUrl(activity, brandUrls.getLocalizedUrl());
        }
    }
    
    /**
     * Launch an installed brand app. If there's no app installed, pop a browser.
     * 
     * If there're more than one matching app, we can select which one to use.
     * If the selfie app is installed, it will be the first choice on the dialog.
     * 
     * @note This method must be called on UI thread.
     * 
     */
    public final void launch(final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.torrodor.MAIN");
        
        // Only activities that declare the com.torrodor.MAIN action and match the default
        // category are listed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // No brand app is installed, so the brand url is opened instead.
        if (list == null || list.size() == 0) {
            openBrandUrl(activity);
        } else {
            // Try to find selfie in the list, then move it to head.
            int pos = -1;
            int len = list.size();
            for(int i = 0; i < len; i++) {
                ResolveInfo info = list.get(i);
                if ("com.torrodor.selfie".equals(info.activityInfo.packageName)) {
                    pos = i;
                    break;
                }
            }
            ResolveInfo selfInfo = null;
            if (pos >= 0) {
                selfInfo = list.remove(pos);
            }
            
            // The selfie app is the only match, so it is launched directly without the chooser.
            if (list.size() == 0 && selfInfo != null) {
                // Pinning the package makes the implicit intent resolve to that app alone.
                intent.setPackage(selfInfo.activityInfo.packageName);
                activity.startActivity(intent);
            } else {
                list.add(0, selfInfo); // Null when the selfie app is not installed; that entry opens the brand url.
                final Dialog dialog = new Dialog(activity, StyleIds.dialogTheme);
                dialog.setContentView(LayoutIds.dialogLayout);
                dialog.setCancelable(true);
                View cancelButton = dialog.findViewById(ViewIds.cancelButton);
                cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
                ListView listView = (ListView) dialog.findViewById(android.R.id.list);
                listView.setAdapter(new AppListAdapter(this, activity, list));
                // The click listener gets this same intent object and pins it to the picked
                // package.
                listView.setOnItemClickListener(new AppPickItemListener(this, intent, activity, dialog));
                dialog.show();
            }
        }
    }
    
    /**
     * Refresh the gw app launching urls. Must be called on non-ui thread.
     * Falls back to the stored urls when the request fails.
     */
    public final void refreshUrls() {
        // Replaces the cached urls. The result stays null until some fetch has ever succeeded.
        brandUrls = BrandUrls.loadUrls();
    }
}
