/*
 * Orders Rect objects widest first: because the parameters are swapped, it returns the second
 * argument's width minus the first's.
 */
package com.torrodor.camera;

import android.graphics.Rect;

import java.util.Comparator;

final class RectWidthComparator implements Comparator {
	 final FaceSurfaceView surface;
	  
	 RectWidthComparator(FaceSurfaceView surface){
	  	this.surface = surface;
	 }
	 
	 @Override
	 public int compare(Object rhs, Object lhs) {
          Rect lval = (Rect) lhs;
          Rect rval = (Rect) rhs;
          return lval.width() - rval.width();
	}
}
