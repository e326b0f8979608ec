package com.galnovio.wonderfiebasic;

/**
 * basic 模块的布局 id used by the book view, as names of the generated R.
 */
public final class Layouts {
	public static final int thumbnailItem = R.layout.basic_thumbnail_item;
}
