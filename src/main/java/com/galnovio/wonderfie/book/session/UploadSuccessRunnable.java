/*
 * Handles a finished upload on the UI thread. It unregisters the task, clears its notification,
 * and posts a success notification with the book name. Tapping that notification opens
 * BookActivity for the album seq with toShare set.
 */
package com.galnovio.wonderfie.book.session;

import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfiebook.R;

final class UploadSuccessRunnable implements Runnable {

	final BookUploadTask owner;
	
	UploadSuccessRunnable(BookUploadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {

		owner.tracker.removeNotification(owner.albumSeq);
		
		owner.tracker.notificationManager.cancel(owner.albumSeq);
		
		// NEW_TASK is set because the activity is started from the application context through the
		// notification; CLEAR_TOP reuses an existing BookActivity.
		Intent intent = new Intent().setClassName(WFApp.getInstance(), "com.galnovio.wonderfie.book.gui.BookActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// extra params
		Bundle extras=new Bundle();
		int bookId = owner.albumSeq;
		Logger.log(owner.getClass(), "id:" + bookId);
		extras.putInt("album_seq", bookId);
		extras.putBoolean("toShare", true);			
		intent.putExtras(extras);
		
		String success = String.format(
				WFApp.getInstance().getString(R.string.wf_book_upload_success_withparam), 
				owner.book.getName());
		
		owner.showNotification(success,intent);

	}	
		
}
