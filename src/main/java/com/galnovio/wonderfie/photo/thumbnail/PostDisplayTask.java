/*
 * Runs on ImageDisplayer's handler after a load and refreshes that item's view, but only while the
 * app is in the foreground.
 */
package com.galnovio.wonderfie.photo.thumbnail;

import com.galnovio.wonderfie.util.DeviceUtils;

final class PostDisplayTask implements Runnable {

	final ImageLoadTask task;
	
	PostDisplayTask(ImageLoadTask task) {
	    this.task = task;
	}

	@Override
	public void run() {
	    if(DeviceUtils.isAppForeground()) {
	    	task.owner.refreshView(task.item);
	    }
	}
}
