/*
 * Gives the selfie-stick screen's views short names, each holding the R.id of one view. ViewIds
 * reuses many of these values under handler-specific names, so retargeting a constant here also
 * changes which view those click handlers match.
 */
package com.galnovio.gw;

/**
 * View ids of the selfie-stick screen (com.torrodor.stick.Main), as names of the generated R.
 */
public final class GwIds {

	// gw_stick_main: the preview, its overlays and the two bars
	public static final int camera_view = R.id.stick_camera_view;
	public static final int face_view = R.id.stick_face_view;
	public static final int face_surface = R.id.stick_face_surface;
	public static final int container_layout = R.id.stick_container_layout;
	public static final int overlay_layout = R.id.stick_overlay_layout;
	public static final int rotate_layout = R.id.stick_rotate_layout;
	public static final int top_bar = R.id.stick_top_bar;
	public static final int toggle_button = R.id.stick_toggle_button;
	public static final int mute_button = R.id.stick_mute_button;
	public static final int timer_button = R.id.stick_timer_button;
	public static final int camera_switch_button = R.id.stick_camera_switch_button;
	public static final int flash_button = R.id.stick_flash_button;
	/**
	 * ViewIds exposes this id as controlBarToggle for the top bar's click handler.
	 */
	public static final int side_button = R.id.stick_side_button;
	public static final int extra_button = R.id.stick_extra_button;
	public static final int bottom_bar = R.id.stick_bottom_bar;
	/**
	 * ViewIds uses this id twice, as faceMode and faceTrackButton, so the top-bar and bottom-bar
	 * handlers both compare against the same view.
	 */
	public static final int face_mode_button = R.id.stick_face_mode_button;
	public static final int photo_mode_button = R.id.stick_photo_mode_button;
	public static final int video_mode_button = R.id.stick_video_mode_button;
	public static final int shutter_button = R.id.stick_shutter_button;
	public static final int gallery_button = R.id.stick_gallery_button;
	public static final int zoom_slider = R.id.stick_zoom_slider;
	public static final int face_panel = R.id.stick_face_panel;
	public static final int control_bar = R.id.stick_control_bar;
	public static final int status_text = R.id.stick_status_text;
	public static final int timer_layout = R.id.stick_timer_layout;
	public static final int preview_image = R.id.stick_preview_image;
	public static final int timer_text = R.id.stick_timer_text;
	public static final int track_button = R.id.stick_track_button;
	public static final int effect_icon = R.id.stick_effect_icon;

	// gw_stick_face_panel: the four face options
	public static final int face_option_top = R.id.stick_face_option_top;
	/**
	 * With face_option_top, the four options map in order (top, upper, lower, bottom) to ViewIds
	 * faceSingle, faceDouble, faceMulti and faceMove.
	 */
	public static final int face_option_upper = R.id.stick_face_option_upper;
	public static final int face_option_lower = R.id.stick_face_option_lower;
	public static final int face_option_bottom = R.id.stick_face_option_bottom;

	// gw_stick_tip_overlay: the face-tracking tip
	public static final int tip_text = R.id.stick_tip_text;
	/**
	 * Like tip_text, this belongs to the tip overlay layout (GwLayouts.tip_overlay), so look it up
	 * in a view inflated from that layout.
	 */
	public static final int tip_icon = R.id.stick_tip_icon;
}
