/*
 * Three fixed int constants for icon, label and hint; javac inlines their values into callers.
 */
package com.galnovio.wonderfiedock;

/**
 * dock 模块的资源 id
 */
public final class DockIds {
	
	public static final int dockIconId = 2130968774;
	public static final int dockLabelId = 2130968775;
	public static final int dockHintId = 2130968776;
	
}
