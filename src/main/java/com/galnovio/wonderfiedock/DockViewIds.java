package com.galnovio.wonderfiedock;

/**
 * dock 模块的 view id, as names of the generated R.
 */
public final class DockViewIds {

	// DockIds.dockHintId (dock_list): DockListActivity's content
	public static final int root = R.id.dock_root;
	public static final int myDocksLayout = R.id.dock_my_docks_layout;
	public static final int dock_my_docks = R.id.dock_my_docks;
	public static final int dock_arrow = R.id.dock_arrow;
	public static final int toggleLayout = R.id.dock_toggle_layout;
	public static final int dock_groups = R.id.dock_groups;
	public static final int dock_version = R.id.dock_version;

	// DockIds.dockIconId (dock_group): one group section
	public static final int title = R.id.dock_title;
	public static final int list = R.id.dock_group_list;

}
