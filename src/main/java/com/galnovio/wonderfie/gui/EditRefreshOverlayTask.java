package com.galnovio.wonderfie.gui;

final class EditRefreshOverlayTask implements Runnable {

	final EditActivity activity;

	EditRefreshOverlayTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        // The filtered layer is rebuilt from the source, then the beautified layer on top of it,
        // so the beauty levels stay applied. The old layers are recycled first, and the done task
        // is always posted.
        if (activity.filteredBitmap != null) {
            activity.filteredBitmap.recycle();
            activity.filteredBitmap = null;
        }
        if (activity.beautifiedBitmap != null) {
            activity.beautifiedBitmap.recycle();
            activity.beautifiedBitmap = null;
        }

        if (activity.hasAdjustments()) {
            activity.filteredBitmap = activity.beautyJni.process(
            		EditActivity.getBaseBitmap(activity), activity.brightnessValue,
            		activity.contrastValue, activity.saturationValue, activity.hueValue,
            		activity.selectedEffect);
        }
        activity.beautifiedBitmap = activity.beautyJni.beautify(
        		activity.getPreviewBitmap(), activity.whitenValue, activity.blurValue,
        		activity.slimmingValue, activity.enlargerValue, activity.acneValue);
        activity.runOnUiThread(new EditRefreshDoneTask(this));
    }
}
