/*
 * Tracks per-book upload tasks in a SparseArray keyed by book seq, and uses that same seq as the
 * system notification id. uploadBook starts a BookUploadTask when none is registered under the
 * seq; otherwise it only rebinds the callback. detachCallback drops a task's callback,
 * removeNotification takes an entry out, and cancelAll and cancelNotification remove the shown
 * notifications. Every access to the array is synchronized on the array itself.
 */
package com.galnovio.wonderfie.book.session;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;

public final class DownloadNotificationManager {
	
	private DownloadNotificationManager(){
	}
	private static DownloadNotificationManager instance;
	/**
	 * Looked up once when the singleton is built; the null checks below skip cancelling when the
	 * service is unavailable.
	 */
	NotificationManager notificationManager = (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	
	public static DownloadNotificationManager getInstance(){
		if (instance == null){
			instance = new DownloadNotificationManager();
		}
		return instance;
	}
	
	/**
	 * Keys are book seqs, which also serve as the notification ids cancelled in cancelAll.
	 */
	SparseArray<BookUploadTask> notifications = new SparseArray<BookUploadTask>();

	public final void removeNotification(final int nid){
		synchronized (notifications) {
			notifications.remove(nid);			
		}
	}
	
	public final void cancelNotification(final MyBook book){
		if (notificationManager != null){
			notificationManager.cancel(book.getSeq());			
		}
	}

	public void uploadBook(MyBook book, MessageCallback callback){
		// When offline, only the network error is shown and no task is started or rebound.
		if (!DeviceUtils.isNetworkAvailable()){
			WFApp.showNetworkError();
		}else{
			synchronized (notifications) {
				BookUploadTask task = notifications.get(book.getSeq());
				Logger.info(this.getClass(), "upload:"+task);
				if (task == null){
					task = new BookUploadTask(this,book);
					task.setListener(callback);
					task.upload();
				}else{
					task.setListener(callback);
				}
			}
		}
	}

	// 取消所有上传通知
	public void cancelAll() {
		if (notificationManager != null){
			synchronized (notifications) {
				int len = notifications.size();
				// Only the notifications are cancelled; the entries stay in the array until
				// removeNotification removes them.
				for (int i=0;i<len;i++){
					notificationManager.cancel(notifications.keyAt(i));
				}
			}
		}
	}

	// 移除该书上传任务的回调
	public void detachCallback(MyBook book) {
		if (book != null){
			synchronized (notifications) {
				BookUploadTask task = notifications.get(book.getSeq());
				if (task != null){
					task.setListener(null);
				}
			}
		}
	}

}
