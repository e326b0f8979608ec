/*
 * Two fixed int constants that callers read by name; javac inlines their values.
 */
package com.galnovio.wonderfieapn;

/**
 * apn 模块的资源 id
 */
public final class ApnIds {
	
	public static final int apnIconId = 2130968616;
	public static final int apnLabelId = 2130968617;
	
}
