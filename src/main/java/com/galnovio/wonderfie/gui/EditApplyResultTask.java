/*
 * Final UI-thread step of the edit load: builds the tool views, shows the toolbar, selects the
 * default tool, shows the stored auto level and redraws the preview.
 */
package com.galnovio.wonderfie.gui;

import android.view.View;

final class EditApplyResultTask implements Runnable {

	final EditImageLoadTask owner;
	final int autoLevel;

	EditApplyResultTask(EditImageLoadTask owner, int autoLevel) {
		this.owner = owner;
		this.autoLevel = autoLevel;
	}

	@Override
	public final void run() {
		owner.activity.initToolViews();

		owner.activity.toolbarView.setVisibility(View.VISIBLE);
		EditActivity.selectTool(owner.activity, owner.activity.defaultTool);
		owner.activity.showAutoLevel(autoLevel);
		owner.activity.updatePreview();
	}
}
