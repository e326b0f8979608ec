/*
 * Comparator that orders Camera.Size objects by width, largest first: widths 640 and 320 give 320
 * - 640 = -320, so 640 sorts ahead.
 */
package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeComparator implements Comparator {
	final CameraView view;
	
	CameraSizeComparator(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final int compare(Object first, Object second) {
		return ((Camera.Size)second).width - ((Camera.Size)first).width;			
	}	
}
