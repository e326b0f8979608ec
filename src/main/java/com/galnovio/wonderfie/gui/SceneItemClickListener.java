/*
 * Selection callback for the scene list: when a different position is picked it marks that
 * position, redraws the list, stores the scene on the activity and applies it.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.view.horizontallist.AdapterView;
import com.galnovio.wonderfie.view.horizontallist.ItemSelectedCallback;

final class SceneItemClickListener implements ItemSelectedCallback {

	final ChangeBackgroundActiviy activity;

	SceneItemClickListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, int position) {
		// Picking the current position again, or having no adapter yet, does nothing, so the scene
		// is not reapplied.
		if (activity.templateAdapter != null
				&& activity.templateAdapter.getSelectedIndex() != position) {
			// 若有变化则更新选中的位置及数据
			activity.templateAdapter.setSelectedIndex(position);
			activity.templateAdapter.notifyDataSetChanged();
			activity.scene = (Scene)activity.templateAdapter.getItem(position);
			activity.applyScene();
		}
	}
}
