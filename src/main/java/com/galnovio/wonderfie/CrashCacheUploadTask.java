/*
 * Re-sends crash reports cached as files in the crash log directory, such as those CrashReportTask
 * writes when its upload fails. WFApp.onCreate starts it on its own thread. Each file's text goes
 * to the bug-report URL together with the app's label.
 */
package com.galnovio.wonderfie;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.network.HttpRequest;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

final class CrashCacheUploadTask implements Runnable {
    final WFApp app;

    CrashCacheUploadTask(WFApp app) {
        this.app = app;
    }

    @Override
    public final void run() {
        File dir = new File(StoragePaths.getCrashLogDir());
        if (dir.exists()) {
            for (File cachedCrash : dir.listFiles()) {
                String content = StoragePaths.readFile(cachedCrash.getPath());
                // The label is looked up again for each file; it does not change between
                // iterations.
                String appName = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
                Logger.info(getClass(), "appName:" + appName);
                try {
                    HttpRequest request = new HttpRequest(new URI(WFApp.getBugReportUrl()));
                    request.addParam("appname", appName);
                    request.addParam("msg", content);
                    request.addParam("Type", "Android");
                    request.execute();
                    // Deleting only after a request that did not fail keeps unsent reports on disk
                    // for the next start.
                    if (!request.isFailed()) {
                        cachedCrash.delete();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
