/*
 * Callbacks through which a download task gets its DownloadInfo and reports progress, completion
 * or failure.
 */
package com.galnovio.wonderfie.template.download;

public interface DownloadListener {
	void onFinished();

	void onProgress(int progress);

	void onFailed();

	DownloadInfo getDownloadInfo();
}
