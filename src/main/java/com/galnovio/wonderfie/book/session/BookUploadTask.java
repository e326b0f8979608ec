/*
 * Tracks one book upload and reports its outcome. upload() registers the task in the tracker's
 * notification map under the book seq, then queues the book with an UploadResultListener. That
 * listener later routes queue messages either to the task's own listener or to
 * UploadSuccessRunnable and UploadFailureRunnable. Those runnables use showNotification and
 * showConfirmDialog here, and read book, albumSeq and listener directly.
 */
package com.galnovio.wonderfie.book.session;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

/**
 * Tracks one book upload. albumSeq holds book.getSeq(); it is both the key in
 * tracker.notifications and the notification id.
 */
final class BookUploadTask {

	final DownloadNotificationManager tracker;
	int albumSeq;
	MyBook book;
	MessageCallback listener;
	
	public BookUploadTask(DownloadNotificationManager notificationManager, MyBook book) {
		tracker = notificationManager;
		this.book = book;
		albumSeq = this.book.getSeq();
	}

	/**
	 * 显示确认购买的弹窗
	 */
	void showConfirmDialog(int msg) {

		// Shown only when there is a top activity; confirming opens payment through
		// PurchasePromptListener, and cancel has no action.
		ActivityStack.getInstance();
		final BaseActivity topActivity = ActivityStack.getTopActivity();
		if (topActivity !=null ){
			ActionDialog confirmDialog = new ActionDialog(topActivity);
			confirmDialog.setMessage(msg);
			confirmDialog.setSecondaryButton(android.R.string.yes, new PurchasePromptListener(this, topActivity));
			confirmDialog.setPrimaryButton(android.R.string.cancel, null);
			confirmDialog.show();
		}

	}


	/**
	 * Each call sets a new action from the current time, so every PendingIntent differs from
	 * earlier ones and carries this intent's extras, since request code 0 and flags 0 are the same
	 * for all.
	 */
	final void showNotification(String content,Intent intent) {
		
		// actions
		intent.setAction("" + System.currentTimeMillis());
		// text
		String title = WFApp.getInstance().getString(R.string.app_name);
		// intents
		PendingIntent pendingIntent = PendingIntent.getActivity(
				WFApp.getInstance(), 
				0, 
				intent, 
				0);
		// builder
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WFApp.getInstance());
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(WFApp.getInstance().getResources(), R.mipmap.ic_launcher));
		mBuilder.setTicker(title);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pendingIntent);
		// Sound is added only when system beep is enabled in settings.
		if (AppSettings.isSystemBeepEnabled()) {
			int defaults = Notification.DEFAULT_SOUND;
			mBuilder.setDefaults(defaults);
		}
		// notify
		Notification note = null;
		note = mBuilder.build();
		// The seq is the notification id, so a later notice for the same book replaces the earlier
		// one.
		tracker.notificationManager.notify(albumSeq, note);
	}
	

	public final void upload() {
		
		// Registration happens before queuing, under the map's own lock, so the task is already in
		// the map when results arrive.
		synchronized (tracker.notifications) {
			tracker.notifications.put(albumSeq, this);
		}
		BookSyncQueue.getInstance().queueUpload(book, new UploadResultListener(this));
	}
	
	/**
	 * When set, progress and success messages go to this callback instead of producing
	 * notifications.
	 */
	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}

}
