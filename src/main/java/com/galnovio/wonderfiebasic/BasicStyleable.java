/*
 * Fixed int arrays that callers read by name, plus index constants.
 */
package com.galnovio.wonderfiebasic;

/**
 * basic 模块的 styleable 属性数组及其下标
 * 
 */
public final class BasicStyleable {
	
	public static final int[] group1Attrs = new int[]{2130771968, 2130771969, 2130771970};
	/**
	 * indexFirst to indexThird address the three entries of group1Attrs.
	 */
	public static final int indexFirst = 0;
	public static final int indexSecond = 1;
	public static final int indexThird = 2;
	
	public static final int[] group2Attrs = new int[]{2130771973, 2130771974, 2130771975, 2130771976};
	
	public static final int[] group3Attrs = new int[]{16842976, 16843049, 16843685, 2130771982};
	
	public static final int[] group4Attrs = new int[]{2130771983, 2130771984, 2130771985};
	
}
