/*
 * Descending-width comparator for Camera.Face: a positive result means the second face is wider,
 * so it belongs ahead of the first.
 */
package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class UFOFaceWidthComparator implements Comparator {
	final UFOFaceView view;
	
	UFOFaceWidthComparator(UFOFaceView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object faceA, Object faceB) {		
		return ((Camera.Face)faceB).rect.width() - ((Camera.Face)faceA).rect.width();
	}		
}
