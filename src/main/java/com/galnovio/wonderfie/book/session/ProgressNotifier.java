/*
 * Runs on the UI thread for each counted image: it marks the book downloaded once the task's count
 * equals its URL count, then sends the count in arg1 to the current listener, if any.
 */
package com.galnovio.wonderfie.book.session;

import android.os.Message;

import com.galnovio.wonderfie.book.cache.BookDao;

/**
 * 更新进度条
 */
final class ProgressNotifier implements Runnable{

	final DownloadTask task;
	
	ProgressNotifier(final DownloadTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		// 当前已下载的图片为总图片数量时,就标记为已下载
		if (task.downloadedCount == task.imageUrls.length()){
			BookDao bookDao = new BookDao();
			bookDao.markDownloaded(task.book);
		}
		if(task.listener != null) {
			Message msg = new Message();
			msg.arg1 = task.downloadedCount;
			// 更新进度条
			task.listener.deliver(msg);
		}	
	}

}
