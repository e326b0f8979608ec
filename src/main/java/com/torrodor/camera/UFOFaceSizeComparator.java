/*
 * Sorts Camera.Face objects widest first by comparing their rect widths; height plays no part in
 * the order.
 */
package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class UFOFaceSizeComparator implements Comparator {
	final UFOFaceView view;
	
	UFOFaceSizeComparator(UFOFaceView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object faceA, Object faceB) {		
		return ((Camera.Face)faceB).rect.width() - ((Camera.Face)faceA).rect.width();
	}		
}
