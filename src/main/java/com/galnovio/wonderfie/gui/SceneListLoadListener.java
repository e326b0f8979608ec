/*
 * Load callback for the scene list: reads the scenes and the selected index from the result map,
 * builds or refills the adapter, then attaches it, marks the selection and scrolls to it.
 */
package com.galnovio.wonderfie.gui;

import java.util.List;
import java.util.Map;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.template.selector.TemplateSelectorAdapter;
import com.galnovio.wonderfie.util.ImageDisplayer;

@SuppressWarnings("unchecked")
final class SceneListLoadListener implements LoadCallback {

	final ChangeBackgroundActiviy activity;

	SceneListLoadListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		Map<String, Object> map = (Map<String, Object>) result.getData();
		// 加载数据到UI的adapter中
		List<Object> scenes = (List<Object>) map.get("list");
		// The map must hold an Integer under "index"; unboxing a missing value throws
		// NullPointerException.
		int selectedIndex = (Integer) map.get("index");
		if (activity.templateAdapter == null) {
			// The first load builds the adapter with a thumbnail source over the same scene list;
			// later loads refill the existing adapter in place.
			activity.templateAdapter = new TemplateSelectorAdapter(
					activity, scenes, new ImageDisplayer((byte) 0),
					new SceneThumbProvider(this, scenes));
		} else {
			activity.templateAdapter.replaceItems(scenes);
		}
		// The adapter is set again even when reused, before the selection is marked and the list
		// scrolled to it.
		activity.sceneListView.setAdapter(activity.templateAdapter);
		activity.templateAdapter.setSelectedIndex(selectedIndex);
		activity.templateAdapter.notifyDataSetChanged();
		activity.sceneListView.setSelection(selectedIndex);
	}
}
