/*
 * Downloads one file of a DownloadTask on the manager's executor. It first blocks while the
 * manager's stopRequested flag is set, then calls downloadFile. On failure it queues the same file
 * again, and on success it reports the transfer speed as an analytics event. A cancelled task
 * skips both the download and the follow-up.
 */
package com.galnovio.wonderfie.template.download;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfiesource.R;

import java.io.File;

final class FileDownloadRunnable implements Runnable {

    final DownloadTask task;
    final String fileUrl;
    final String displayURL;

    FileDownloadRunnable(DownloadTask task, String displayURL, String fileUrl) {
        this.task = task;
        this.displayURL = displayURL;
        this.fileUrl = fileUrl;
    }
/************************************* Runnable */

    @Override
    public void run() {
        // 全局停止时等待
        synchronized (task.manager.lock) {
            // Whatever clears stopRequested must notify on this same lock, or waiting threads stay
            // blocked.
            while (task.manager.stopRequested) {
                try {
                    task.manager.lock.wait();
                } catch (Throwable th) {
                    // An interrupt while waiting restores the thread's interrupt flag and drops
                    // this file without downloading it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // Any file starting marks the whole task inactive, which is the value isRunning reports.
        task.active = false;
        if (!task.isCancelled()) {
            boolean result = false;
            long startTimeMills = System.currentTimeMillis();
            /** ga */
            String category = WFApp.getInstance().getString(R.string.ga_network);
            String action = WFApp.getInstance().getString(R.string.ga_download);
            File tmpFile = new File(displayURL + task.tempSuffix);
            // The temp file length before the download, so the speed counts only bytes fetched in
            // this attempt.
            long beforeDownloadFileLen = 0;
            if (tmpFile.exists()) {
                beforeDownloadFileLen = tmpFile.length();
            }
            result = task.downloadFile(fileUrl, displayURL);
            if (!task.isCancelled()) {
                if (!result) {
                    // Each failure queues the file again at the back of the executor queue,
                    // resuming from its temp file. No attempt count is kept.
                    task.enqueueFile(fileUrl, displayURL);
                    Analytics.getInstance().sendEvent(category, action, "-1k/s");
                } else {
                    File file = new File(displayURL);
                    long afterDownloadFileLen = file.length();
                    long fileLen = afterDownloadFileLen - beforeDownloadFileLen;
                    float fileKLen = fileLen / 1024.0f;
                    long elapsedMills = (System.currentTimeMillis() - startTimeMills);
                    float elapsedSeconds = elapsedMills / 1000.0f;
                    // Speed in KB per second. For example, 512 KB of new data in 2 seconds gives
                    // 256.
                    int K = (int) (fileKLen / elapsedSeconds);
                    Analytics.getInstance().sendEvent(category, action, K + "k/s");
                }
            }
        }
    }

}
