package com.galnovio.wonderfie.gui;

final class EditRefreshOverlayTask implements Runnable {

	final EditActivity activity;

	EditRefreshOverlayTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        // Only the retouch layer is rebuilt here and adjustedBitmap is kept. The old layer is
        // recycled first, and the done task is always posted.
        if (activity.retouchedBitmap != null) {
            activity.retouchedBitmap.recycle();
            activity.retouchedBitmap = null;
        }

        if (activity.hasRetouch()) {
            activity.retouchedBitmap = activity.beautyJni.beautify(
            		activity.getRetouchSourceBitmap(), activity.retouchMode, activity.retouchLevel,
            		activity.retouchRadius, activity.retouchX, activity.retouchY);
        }
        activity.runOnUiThread(new EditRefreshDoneTask(this));
    }
}
