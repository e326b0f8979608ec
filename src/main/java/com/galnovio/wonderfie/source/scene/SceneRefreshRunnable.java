/*
 * Turns the refresh spinner on and then loads the first page of scenes. SceneLoadCallback turns
 * the spinner off again when the load finishes.
 */
package com.galnovio.wonderfie.source.scene;

final class SceneRefreshRunnable implements Runnable {

	final SceneListFragment fragment;
	
	SceneRefreshRunnable(SceneListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void run() {
		fragment.gridRefreshLayout.setRefreshing(true);
		fragment.resetToFirstPage();
		SceneListFragment.loadTemplates(fragment);
    }
}
