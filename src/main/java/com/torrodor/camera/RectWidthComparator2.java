/*
 * Orders Rect objects by width, widest first: widths 200 and 120 give 120 - 200 = -80, so 200
 * comes first.
 */
package com.torrodor.camera;

import android.graphics.Rect;

import java.util.Comparator;

final class RectWidthComparator2 implements Comparator {
	final StickFaceSurfaceView view;
	
	RectWidthComparator2(StickFaceSurfaceView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object rectA, Object rectB) {	
		return ((Rect)rectB).width() - ((Rect)rectA).width();
	}		
}
