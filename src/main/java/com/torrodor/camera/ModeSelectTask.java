/*
 * Runnable that applies one mode action to a CameraGestureController. Codes 501 to 504 set the
 * matching flag and pass mode 1 to 4 to whichever of the two stick face views is non-null; any
 * other code does nothing.
 */
package com.torrodor.camera;

final class ModeSelectTask implements Runnable {
	final CameraGestureController owner;
	private final int actionType;
	
	ModeSelectTask(CameraGestureController owner, int actionType) {
		this.owner = owner;
		this.actionType = actionType;
	}
	
	@Override
	public final void run() {
		// For example, actionType 503 sets flag503 and calls setMode(3) on each non-null view.
		// This switch only ever sets flags to true and never clears them.
		switch (this.actionType) {
			case 501:
				owner.flag501 = true;
				if (owner.stickFaceView != null) {
					owner.stickFaceView.setMode(1);
				}
				if (owner.stickFaceSurfaceView != null) {
					owner.stickFaceSurfaceView.setMode(1);
				}
				break;
					
			case 502:
				owner.flag502 = true;
				if (owner.stickFaceView != null) {
					owner.stickFaceView.setMode(2);
				}
				if (owner.stickFaceSurfaceView != null) {
					owner.stickFaceSurfaceView.setMode(2);
				}
				break;
					
			case 503:
				owner.flag503 = true;
				if (owner.stickFaceView != null) {
					owner.stickFaceView.setMode(3);
				}
				if (owner.stickFaceSurfaceView != null) {
					owner.stickFaceSurfaceView.setMode(3);
				}
				break;
					
			case 504:
				owner.flag504 = true;
				if (owner.stickFaceView != null) {
					owner.stickFaceView.setMode(4);
				}				
				if (owner.stickFaceSurfaceView != null) {
					owner.stickFaceSurfaceView.setMode(4);
				}
				break;
		}		
	}
}
