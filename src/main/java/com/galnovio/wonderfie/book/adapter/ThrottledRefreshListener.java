/*
 * Redraws the MessageAdapter at most about once per second: a call 0.5s after the last refresh is
 * dropped and not replayed, while one at 1.2s goes through and resets the timer.
 */
package com.galnovio.wonderfie.book.adapter;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ThrottledRefreshListener implements MessageCallback {
	final MessageAdapter adapter;

	ThrottledRefreshListener(MessageAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void deliver(Message msg) {
		if(adapter.lastRefreshTime==0 || System.currentTimeMillis()-adapter.lastRefreshTime>1000) {
			adapter.notifyDataSetChanged();
			adapter.lastRefreshTime = System.currentTimeMillis();
		}
	}
}
