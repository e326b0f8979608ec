/*
 * When a message arrives, closes the downloader's notify queue and sets it to null, then calls
 * startDownload to bring back background downloading.
 */
package com.galnovio.wonderfie.book.session;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * 停止通知下载队列后重新启动后台下载
 *
 */
final class RestartDownloadCallback implements MessageCallback{

	final BookDownloader outer;

	RestartDownloadCallback(final BookDownloader outer) {
		this.outer = outer;
	}
	@Override
	public void deliver(Message msg) {
		outer.notifyTimer.close(true);
		outer.notifyTimer = null;
		outer.startDownload();		
	}

}
