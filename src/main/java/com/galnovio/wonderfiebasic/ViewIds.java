package com.galnovio.wonderfiebasic;

/**
 * basic 模块的 view id used by the book view, as names of the generated R.
 */
public final class ViewIds {
	public static final int thumbnail = R.id.basic_thumbnail;
}
