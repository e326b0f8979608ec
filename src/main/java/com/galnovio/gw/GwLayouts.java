package com.galnovio.gw;

/**
 * Layouts of the selfie-stick screen (com.torrodor.stick.Main), as names of the generated R.
 */
public final class GwLayouts {
	public static final int activity_main = R.layout.gw_stick_main;
	public static final int face_panel = R.layout.gw_stick_face_panel;
	public static final int tip_overlay = R.layout.gw_stick_tip_overlay;
}
