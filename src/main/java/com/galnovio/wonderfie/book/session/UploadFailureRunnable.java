/*
 * Handles a failed upload on the UI thread. A failed response with code 998 or 997 shows a
 * purchase confirm dialog and returns, leaving the notification registration in place. Any other
 * failure removes the task's notification and either forwards the message to the task listener or
 * posts a failure notification that reopens the book screen with toReupload set.
 */
package com.galnovio.wonderfie.book.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiebook.R;

final class UploadFailureRunnable implements Runnable {

	final BookUploadTask owner;
	final int resultCode;
	final LoadResult response;
	final Message message;
	
	UploadFailureRunnable(BookUploadTask owner, int code, LoadResult res, Message msg) {
		this.owner = owner;
		this.resultCode = code;
		this.response = res;
		this.message = msg;
	}
	
	@Override
	public final void run() {
		
		String failed = String.format(
				WFApp.getInstance().getString(R.string.wf_book_upload_failed_withparam), 
				owner.book.getName());

		// A null response, or one that is not marked failed, skips the dialog checks and goes to
		// the general failure path.
		if (response != null && response.isFailed()){

			if(response.getCode() == 998){
				String msg = WFApp.getInstance().getString(R.string.wf_book_space_full);
				owner.showConfirmDialog(R.string.wf_book_space_full_purchase);
				return;
			}else if(response.getCode() == 997){
				String msg = WFApp.getInstance().getString(R.string.wf_book_space_expire);
				owner.showConfirmDialog(R.string.wf_book_space_expire_purchase);
				return;
			}
		}

		// Unregisters the task and clears its notification before the result is reported.
		owner.tracker.removeNotification(owner.albumSeq);
		
		owner.tracker.notificationManager.cancel(owner.albumSeq);
		
		if (owner.listener != null) {
			owner.listener.deliver(message);
		}else{
			// With no listener, tapping the notification opens BookActivity for this album seq
			// with a reupload request.
			Intent intent = new Intent().setClassName(WFApp.getInstance(), "com.galnovio.wonderfie.book.gui.BookActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// extra params
			Bundle extras=new Bundle();
			extras.putInt("album_seq", owner.albumSeq);
			extras.putBoolean("toReupload", true);			
			intent.putExtras(extras);
			
			owner.showNotification(failed,intent);
			
		}

	}

}
