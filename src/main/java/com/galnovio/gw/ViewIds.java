package com.galnovio.gw;

/**
 * The ids the selfie-stick screen's click handlers (com.torrodor.stick) tell views apart by, as
 * names of the views in GwIds and of the generated R.
 */
public final class ViewIds {

	// ToolbarClickListener (the top bar)
	public static final int flash = GwIds.flash_button;
	public static final int switchCamera = GwIds.camera_switch_button;
	public static final int timer = GwIds.timer_button;
	public static final int gallery = GwIds.gallery_button;
	public static final int faceMode = GwIds.face_mode_button;
	public static final int photoMode = GwIds.photo_mode_button;
	public static final int controlBarToggle = GwIds.side_button;

	// MainButtonClickListener (the bottom bar)
	public static final int faceTrackButton = GwIds.face_mode_button;
	public static final int captureButton = GwIds.shutter_button;
	public static final int photoModeButton = GwIds.photo_mode_button;
	public static final int videoModeButton = GwIds.video_mode_button;
	public static final int switchCameraButton = GwIds.camera_switch_button;

	// ButtonClickListener (the face options)
	public static final int faceSingle = GwIds.face_option_top;
	public static final int faceDouble = GwIds.face_option_upper;
	public static final int faceMulti = GwIds.face_option_lower;
	public static final int faceMove = GwIds.face_option_bottom;

	// stick.Setting's ToggleClickListener
	public static final int faceTrackingSwitch = R.id.faceTrackingSwitch;
}
