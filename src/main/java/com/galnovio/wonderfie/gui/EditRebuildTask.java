package com.galnovio.wonderfie.gui;

final class EditRebuildTask implements Runnable {

	final EditActivity activity;

	EditRebuildTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        // The earlier output is recycled and nulled first, so save and preview never pick up a
        // stale result.
        if (activity.beautifiedBitmap != null) {
            activity.beautifiedBitmap.recycle();
            activity.beautifiedBitmap = null;
        }
        // The beauty levels go over the filtered picture (or the source without a filter).
        activity.beautifiedBitmap = activity.beautyJni.beautify(
        		activity.getPreviewBitmap(), activity.whitenValue, activity.blurValue,
        		activity.slimmingValue, activity.enlargerValue, activity.acneValue);
        activity.runOnUiThread(new EditRebuildDoneTask(this));
    }
}
