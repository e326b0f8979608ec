/*
 * Posted by MainActivity with an 800 ms delay; opens the default book, then finishes the activity.
 */
package com.galnovio.gwhome;

		/**
		 * 读秒结束后关闭加载画面并转跳
		 */
		final class RedirectTask implements Runnable {
			
			final MainActivity activity;
			
			RedirectTask(MainActivity activity) {
				this.activity = activity;
			}

			public final void run() {
				activity.openDefaultBook();
				activity.finish();
			}
			
		};
