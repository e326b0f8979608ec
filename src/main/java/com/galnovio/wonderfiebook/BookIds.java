/*
 * Three fixed int constants for icon, label and hint; javac inlines their values into callers.
 */
package com.galnovio.wonderfiebook;

/**
 * book 模块的资源 id
 */
public final class BookIds {
	
	public static final int bookIconId = 2131427427;
	public static final int bookLabelId = 2131427428;
	public static final int bookHintId = 2131427429;
	
}
