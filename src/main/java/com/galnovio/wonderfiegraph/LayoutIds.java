/*
 * Names the photo screens' layout resources as constants read from the generated R, with the edit
 * and beauty layouts first.
 */
package com.galnovio.wonderfiegraph;

/**
 * Layouts of the photo screens (camera, crop, edit, beauty tools, heighten).
 */
public final class LayoutIds {
	public static final int editActivity = R.layout.graph_edit_activity;
	public static final int activityBeautyCommon = R.layout.graph_beauty_common_activity;
	public static final int activityHeighten = R.layout.graph_heighten_activity;
	public static final int activityBeauty = R.layout.graph_beauty_activity;
	/**
	 * actionBarTitle is a layout for a title bar, not for a whole screen.
	 */
	public static final int actionBarTitle = R.layout.graph_action_bar_title;

	public static final int activityCamera = R.layout.graph_camera_activity;
	public static final int activityCrop = R.layout.graph_crop_activity;
}
