/*
 * Coordinates book image downloads through two RabbitmqConnector queues, and both deliver to
 * CallBack_book_download by method name. startDownload fills the background "book_download" queue
 * with pending books, but only when sync is enabled and a user is logged in. download() creates
 * the "book_notificationdownload" queue for user-started downloads and shuts down the background
 * side. The callback checks the local record and runs a DownloadTask on its own thread, exposing
 * it as currentTask so other calls can swap its listener or cancel it. RestartDownloadCallback,
 * set as the notify queue's message callback, closes that queue and calls startDownload again.
 */
package com.galnovio.wonderfie.book.session;

import android.database.Cursor;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.util.RabbitmqConnector;
import com.galnovio.wonderfiebook.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDownloader{
	/**
	 * Guards startDownload only; the other methods read and write currentTask and both queues
	 * without it.
	 */
	private Object lock = new Object();
	/**
	 * The task running inside CallBack_book_download, or null; download, stopBook and stopAll
	 * cancel it and clear it.
	 */
	private DownloadTask currentTask;
	private BookDownloader(){
		
	}
	private static BookDownloader instance;
	
	public static BookDownloader getInstance(){
		if (instance == null){
			instance = new BookDownloader();
		}
		return instance;
	}
	/**
	 * Created by startDownload; download() and stopAll() close it and set it to null.
	 */
	private RabbitmqConnector downloadTimer;
	
	/**
	 * 下载队列的回调,按名称注册
	 * @param msgMap
	 * @param attach
	 */
	public void CallBack_book_download(Map<String, Object> msgMap, Map<String, Object> attach) {
		// attach always carries the book; it also carries the UI callback only when the message
		// came from download(), so background downloads run with a null listener.
		if (attach != null) {
			MyBook book = (MyBook) attach.get("book");
			if (book != null) {
				BookDao bookDao = new BookDao();
				// A book whose seq is no longer in the local store is ignored.
				boolean exists = bookDao.existsBySeq(book.getSeq());
				if (exists != false) {
					boolean downloaded = false;
					String path_mstr = "book_mstr";
					String column = "book_isDownloaded";
					// Reads book_isDownloaded by nbr; a null cursor or no matching row leaves
					// downloaded false, so the images are fetched.
					String selection = "book_nbr='" + book.getNbr()
							+ "'";
					Cursor c = bookDao.query(path_mstr, column, selection, null);
					if (c != null) {
						if (c.moveToFirst()) {
							int index_isDownloaded = c.getColumnIndex("book_isDownloaded");
							downloaded = c.getInt(index_isDownloaded) == 1;
						}
						c.close();
					}
					if (downloaded == false) {
						// downloadAll() blocks this thread until every image has been tried, or
						// until cancellation or network loss stops it.
						currentTask = new DownloadTask(this,book,(MessageCallback)attach.get("callback"));
						currentTask.downloadAll();
						// When the network is down after the run and the notify queue exists, only
						// a toast is shown; otherwise the background queue is disconnected and the
						// book is sent to it again.
						if (!DeviceUtils.isNetworkAvailable()) {
							if (notifyTimer != null) {
								WFApp.getInstance().showToast(
										WFApp.getInstance().getString(R.string.wf_basic_network_error));
							} else if (downloadTimer != null) {
								downloadTimer.disconnect();
								queueBook(book);
							}
						}
						currentTask = null;
					}
				}
			}
		}
	}

	
	// 移除该书下载任务的界面回调
	public void cancelBook(MyBook book) {		
		DownloadTask task = currentTask;
		// Matching is by seq, and the download keeps running; only its progress delivery stops.
		if (task != null && task.getBook().getSeq() == book.getSeq()){
			task.setListener(null);
		}
	}
	// 点击下载按钮时调用:若该书已在下载,只更换回调,否则加入通知下载队列
	public void download(MyBook book,MessageCallback uiCallback) {
		DownloadTask task = currentTask;
		// If this book is already downloading, only the callback is swapped and nothing is queued.
		if (task != null && task.getBook().getSeq() == book.getSeq()){
			task.setListener(uiCallback);
		}else{
			// Created once and reused by later clicks until stopAll or RestartDownloadCallback
			// closes it.
			if (notifyTimer == null){
				notifyTimer = RabbitmqConnector.create("book_notificationdownload");
				notifyTimer.setCallback(this, "CallBack_book_download");
				notifyTimer.setTimeout(60 * 60);
				notifyTimer.enableAutoReconnect();
				notifyTimer.enableHeartbeat();
				notifyTimer.connect();
				notifyTimer.setMessageCallback(new RestartDownloadCallback(this));
				notifyTimer.start();
			}
			Map<String, Object> attach = new HashMap<String, Object>();
			attach.put("book", book);
			attach.put("callback", uiCallback);
			notifyTimer.send(attach);
			// 停止后台下载
			if (downloadTimer != null) {
				// Background downloading is shut down and any running task is cancelled, leaving
				// the notify queue as the only source of work until startDownload runs again.
				downloadTimer.close(true);
				downloadTimer = null;
			}
			task = currentTask;
			if (task != null){
				task.cancel();
				currentTask = null;
			}
		}
	}
	public void stopAll() {
		if (downloadTimer != null) {
			downloadTimer.close(true);
			downloadTimer = null;
		}
		DownloadTask task = currentTask;
		if (task != null){
			task.cancel();
			currentTask = null;
		}
		if (notifyTimer != null){
			notifyTimer.close(true);
			notifyTimer=null;
		}

	}
	
	/**
	 * Unlike cancelBook, this sets the cancelled flag, so downloadAll stops before its next image
	 * and no further progress is counted.
	 */
	public void stopBook(MyBook book) {
		DownloadTask task = currentTask;
		if (task != null && task.getBook().getSeq() == book.getSeq()){
			task.cancel();
			this.currentTask = null;
		}
	}

	public void startDownload() {
		Logger.info(this.getClass(),"startDownload");
		synchronized (lock) {
			// Called first so a restart does not leave an earlier queue or task running; this also
			// closes the notify queue.
			this.stopAll();
			// 同步开关已打开,已登录
			boolean autoSync = AppSettings.isSyncEnabled();
			// With sync off or no login, everything stays stopped.
			if (autoSync && MemberManager.getInstance().isLoggedIn()){
				downloadTimer = RabbitmqConnector.create("book_download");
				downloadTimer.setCallback(this, "CallBack_book_download");
				downloadTimer.setTimeout(3600);
				downloadTimer.enableAutoReconnect();
				downloadTimer.enableHeartbeat();
				
				if(AppSettings.isWifiSyncOnly()) {
					downloadTimer.setWifiOnly();
				}
				
				downloadTimer.start();
				BookDao bookDao = new BookDao();
				// Each pending book goes out as its own message, without a UI callback.
				List<MyBook> bookList = bookDao.listPendingDownload();//查询未下载的书本
				if (bookList != null && bookList.size() != 0){
					int len = bookList.size();
					Logger.info(this.getClass(),"bookList size:"+bookList.size());
					for(int i = 0;i < len;i++){
						queueBook(bookList.get(i));
					}
				}
			}
		}
	}

	/**
	 * After stopAll, re-queued books are dropped, because downloadTimer is null.
	 */
	private void queueBook(MyBook book) {
		if (downloadTimer != null) {
			Map<String, Object> attach = new HashMap<String, Object>();
			attach.put("book", book);
			downloadTimer.send(attach);			
		}
	}
	// 用于重启下载
	RabbitmqConnector notifyTimer;

}
