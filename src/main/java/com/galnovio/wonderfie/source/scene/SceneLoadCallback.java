/*
 * Handles the result of a scene list load by refilling the fragment's shared templateObjects list
 * and either creating the grid adapter or notifying it of the change.
 */
package com.galnovio.wonderfie.source.scene;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

final class SceneLoadCallback implements LoadCallback {

	final SceneListFragment fragment;
	
	SceneLoadCallback(SceneListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onLoaded(LoadResult result) {
		// A null refresh layout means the fragment's views are gone, so the result is dropped.
		if (fragment.gridRefreshLayout == null) {
			return;
		}
		// A failure only shows a toast, and the list below is still cleared, so a failed load with
		// null data leaves the grid empty.
		if (result.isFailed()) {
			Toast.makeText(fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
		fragment.gridRefreshLayout.setRefreshing(false);
		if (fragment.templateObjects == null) {
			fragment.templateObjects = new ArrayList<TemplateObject>();
		} else {
			// The same list instance is cleared and refilled because the adapter holds a reference
			// to it.
			fragment.templateObjects.clear();
		}
		List<TemplateObject> eles = (List<TemplateObject>) result.getData();
		if (eles != null) {
			fragment.templateObjects.addAll(eles);
		}
		// The adapter is created on the first load only, and later loads only notify it.
		if (fragment.adapter == null) {
			fragment.adapter = new SceneAdapter(fragment.getActivity(), fragment.templateObjects, fragment.page);
			fragment.gridView.setAdapter(fragment.adapter);
		} else {
			fragment.adapter.notifyDataSetChanged();
		}
    }
}
