package com.galnovio.wonderfie.book.session;

import android.os.Message;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Routes queue results. A non-null response whose isFailed() is false counts as success; anything
 * else takes the failure path.
 */
final class UploadResultListener implements MessageCallback {

	final BookUploadTask owner;
	
	UploadResultListener(BookUploadTask owner) {
		this.owner = owner;
	}
	
	@Override
	public final void deliver(Message message) {

		ActivityStack.getInstance();
		final BaseActivity topActivity = ActivityStack.getTopActivity();
		int code = message.arg1;
		final LoadResult response = (LoadResult) message.obj;
		
		if(response != null && !response.isFailed()) {
			if (owner.listener != null) {
				// arg1 of 100 means the upload finished
				if (code == 100) {
					owner.tracker.removeNotification(owner.albumSeq);
				}
				owner.listener.deliver(message);
			} else if (code == 100 && topActivity != null) {
				topActivity.runOnUiThread(new UploadSuccessRunnable(owner));
			}

		}else {
			if (topActivity != null){
				topActivity.runOnUiThread(new UploadFailureRunnable(owner, code, response, message));
			}
		}

	}
	
}
