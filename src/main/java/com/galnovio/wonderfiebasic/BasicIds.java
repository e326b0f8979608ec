package com.galnovio.wonderfiebasic;

/**
 * basic 模块的资源 id
 * 
 */
public final class BasicIds {
	
	/**
	 * This is a fixed resource id; it holds only while it matches the built resources.
	 */
	public static final int basicTitleId = 2131361816;
	
}
