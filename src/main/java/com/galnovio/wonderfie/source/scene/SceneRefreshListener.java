/*
 * Handles a pull-to-refresh on the scene list. It reports the event, calls delete on a
 * TemplateQuery built from the fragment's operation, Scene.plugin and page, resets to the first
 * page and reloads.
 */
package com.galnovio.wonderfie.source.scene;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.galnovio.wonderfie.template.store.TemplateQuery;
import com.galnovio.wonderfiesource.R;

final class SceneRefreshListener implements OnRefreshListener {

	final SceneListFragment fragment;
	
	SceneRefreshListener(SceneListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onRefresh() {
		// GA
		fragment.showMessageRes(R.string.ga_pulltorefresh);
		new TemplateQuery(fragment.operation, Scene.plugin, fragment.page).delete();
		fragment.resetToFirstPage();
		SceneListFragment.loadTemplates(fragment);
    }
}
