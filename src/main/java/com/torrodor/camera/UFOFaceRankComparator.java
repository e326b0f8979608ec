/*
 * Orders Camera.Face objects by rect width in descending order: widths 300 and 180 give 180 - 300
 * = -120, so 300 comes first.
 */
package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class UFOFaceRankComparator implements Comparator {
	final UFOFaceView view;
	
	UFOFaceRankComparator(UFOFaceView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object faceA, Object faceB) {		
		return ((Camera.Face)faceB).rect.width() - ((Camera.Face)faceA).rect.width();
	}		
}
