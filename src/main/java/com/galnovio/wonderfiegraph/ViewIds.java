/*
 * Names the view and menu item ids of the photo screens as int constants read from the generated
 * R. The fields are grouped by screen: the edit screen and beauty tools first, then the camera,
 * then the crop screen. Each field name is only a handle, and layouts and menus declare the
 * resource name that follows R.id.
 */
package com.galnovio.wonderfiegraph;

/**
 * View ids of the photo screens (camera, crop, edit, beauty tools, heighten).
 */
public final class ViewIds {
	public static final int zoomImage = R.id.graph_edit_zoom_image;
	public static final int compareButton = R.id.graph_edit_compare;
	public static final int toolPanel = R.id.graph_edit_tool_panel;
	public static final int resetButton = R.id.graph_edit_reset;
	public static final int closeButton = R.id.graph_edit_close;
	public static final int toolOptions = R.id.graph_edit_tool_options;
	public static final int toolbar = R.id.graph_edit_toolbar;
	public static final int autoLevelTool = R.id.graph_edit_auto_level_tool;
	public static final int filterTool = R.id.graph_edit_filter_tool;
	public static final int adjustTool = R.id.graph_edit_adjust_tool;
	public static final int whitenTool = R.id.graph_edit_whiten_tool;
	/**
	 * Whiten, blur, acne, slimming and enlarger each have a matching progress id. The breast and
	 * heighten tools have none here.
	 */
	public static final int whitenProgress = R.id.graph_edit_whiten_progress;
	public static final int blurTool = R.id.graph_edit_blur_tool;
	public static final int blurProgress = R.id.graph_edit_blur_progress;
	public static final int acneTool = R.id.graph_edit_acne_tool;
	public static final int acneProgress = R.id.graph_edit_acne_progress;
	public static final int breastTool = R.id.graph_edit_breast_tool;
	public static final int slimmingTool = R.id.graph_edit_slimming_tool;
	public static final int slimmingProgress = R.id.graph_edit_slimming_progress;
	public static final int heightenTool = R.id.graph_edit_heighten_tool;
	public static final int enlargerTool = R.id.graph_edit_enlarger_tool;
	public static final int enlargerProgress = R.id.graph_edit_enlarger_progress;
	public static final int handButton = R.id.graph_edit_hand_button;
	public static final int resetValueButton = R.id.graph_edit_reset_value_button;
	public static final int autoLevelButton = R.id.graph_edit_auto_level_button;
	/**
	 * saveItem and actionSave are two separate ids, graph_edit_save_item and graph_action_save.
	 * Code that handles a save tap has to match the one that its menu or layout declares.
	 */
	public static final int saveItem = R.id.graph_edit_save_item;
	public static final int actionSave = R.id.graph_action_save;
	public static final int titleClose = R.id.graph_title_close;
	public static final int titleText = R.id.graph_title_text;
	/**
	 * undo, redo and confirm use the graph_beauty_ prefix, unlike the edit ids above. The
	 * tipButton below is graph_beauty_tip, not the one in GraphIds.
	 */
	public static final int undo = R.id.graph_beauty_undo;
	public static final int redo = R.id.graph_beauty_redo;
	public static final int confirm = R.id.graph_beauty_confirm;
	public static final int beautyView = R.id.graph_beauty_view;
	public static final int compareText = R.id.graph_compare_text;
	public static final int seekBar = R.id.graph_beauty_seekbar;
	public static final int resetText = R.id.graph_reset_text;
	public static final int tipButton = R.id.graph_beauty_tip;
	public static final int heightenView = R.id.graph_heighten_view;
	/**
	 * The heighten screen's seek bar has its own id, apart from the beauty seekBar, so each layout
	 * declares its own.
	 */
	public static final int heightenSeekBar = R.id.graph_heighten_seekbar;
	public static final int beautyImage = R.id.graph_beauty_image;
	public static final int toolLayoutA = R.id.graph_beauty_tools_a;
	public static final int toolLayoutB = R.id.graph_beauty_tools_b;
	public static final int toolLayoutC = R.id.graph_beauty_tools_c;

	// CameraActivity
	public static final int cameraView = R.id.graph_camera_view;
	public static final int cameraOptionLayout = R.id.graph_camera_option_layout;
	public static final int cameraShutter = R.id.graph_camera_shutter;
	public static final int cameraBack = R.id.graph_camera_back;
	public static final int cameraDock = R.id.graph_camera_dock;
	public static final int cameraFlip = R.id.graph_camera_flip;
	public static final int cameraCountdownText = R.id.graph_camera_countdown_text;
	public static final int cameraBottomBar = R.id.graph_camera_bottom_bar;
	// CropActivity
	public static final int cropImage = R.id.graph_crop_image;
	public static final int rotateImage = R.id.graph_rotate_image;
	public static final int subToolArrow = R.id.graph_subtool_arrow;
	public static final int subToolPanel = R.id.graph_subtool_panel;
	public static final int cropTools = R.id.graph_crop_tools;
	public static final int ratioFree = R.id.graph_ratio_free;
	/**
	 * ratio4To3 and ratio3To4 are separate ids, graph_ratio_4_3 and graph_ratio_3_4, so swapping
	 * the fields swaps the two choices.
	 */
	public static final int ratio1To1 = R.id.graph_ratio_1_1;
	public static final int ratio4To3 = R.id.graph_ratio_4_3;
	public static final int ratio3To4 = R.id.graph_ratio_3_4;
	public static final int rotateTools = R.id.graph_rotate_tools;
	public static final int rotateLeft = R.id.graph_rotate_left;
	public static final int rotateRight = R.id.graph_rotate_right;
	public static final int flipHorizontal = R.id.graph_flip_horizontal;
	public static final int flipVertical = R.id.graph_flip_vertical;
	public static final int cropTab = R.id.graph_crop_tab;
	public static final int rotateTab = R.id.graph_rotate_tab;
	/**
	 * menuDone is an R.id entry like the view ids. The menu files themselves are R.menu entries,
	 * named in MenuIds.
	 */
	public static final int menuDone = R.id.graph_menu_done;
}
