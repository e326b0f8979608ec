/*
 * Orders Camera.Size objects by descending width. Height is not compared, so sizes of equal width
 * compare as equal.
 */
package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeOrderComparator implements Comparator {
	final CameraView view;
	
	CameraSizeOrderComparator(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object first, Object second) {
		return ((Camera.Size)second).width - ((Camera.Size)first).width;			
	}	
}
