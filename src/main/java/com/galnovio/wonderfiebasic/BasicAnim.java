package com.galnovio.wonderfiebasic;

/**
 * basic 模块的动画 id, as names of the generated R.
 */
public final class BasicAnim {
	// BookView's page corner hint
	public static final int cornerShow = R.anim.basic_corner_show;
	public static final int cornerHide = R.anim.basic_corner_hide;
}
