/*
 * Holds one fixed int identifier as a public constant.
 */
package com.galnovio.res;

public final class GwViewIds{
	
	public static final int viewId = 2131361796;

}
