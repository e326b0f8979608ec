/*
 * Starting sync resumes the queue before downloads begin; stopping halts all downloads first, then
 * pauses the queue.
 */
package com.galnovio.wonderfie.book.session;

public final class BookSyncControl {

	public static void startSync() {
		BookSyncQueue.getInstance().resumeQueue();
		BookDownloader.getInstance().startDownload();
	}
	
	public static void stopSync() {
		BookDownloader.getInstance().stopAll();
		BookSyncQueue.getInstance().pauseQueue();
	}

}
