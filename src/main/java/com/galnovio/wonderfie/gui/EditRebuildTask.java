package com.galnovio.wonderfie.gui;

final class EditRebuildTask implements Runnable {

	final EditActivity activity;

	EditRebuildTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        // Earlier outputs are recycled and nulled first, so save and preview never pick up a stale
        // result.
        if (activity.adjustedBitmap != null) {
            activity.adjustedBitmap.recycle();
            activity.adjustedBitmap = null;
        }
        if (activity.retouchedBitmap != null) {
            activity.retouchedBitmap.recycle();
            activity.retouchedBitmap = null;
        }
        activity.adjustedBitmap = activity.beautyJni.beautify(
        		activity.getAdjustSourceBitmap(), activity.smoothLevel, activity.whitenLevel,
        		activity.ruddyLevel, activity.brightLevel, activity.sharpLevel);

        // The retouch layer is rebuilt only when hasRetouch is true. Otherwise retouchedBitmap
        // stays null.
        if (activity.hasRetouch()) {
            activity.retouchedBitmap = activity.beautyJni.beautify(
            		activity.getRetouchSourceBitmap(), activity.retouchMode, activity.retouchLevel,
            		activity.retouchRadius, activity.retouchX, activity.retouchY);
        }
        // When retouchMode is 12, nothing is posted, so progress is not dismissed and the preview
        // is not refreshed from here.
        if (activity.retouchMode != 12) {
            activity.runOnUiThread(new EditRebuildDoneTask(this));
        }
    }
}
