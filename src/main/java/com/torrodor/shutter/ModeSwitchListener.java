package com.torrodor.shutter;

import com.torrodor.gesture.SwipeCallback;

// Handle mode switching by up or down swiping
final class ModeSwitchListener implements SwipeCallback {
	final Main mainActivity;

	ModeSwitchListener(final Main activity) {
		mainActivity = activity;
	}

	@Override
	public final void onLongPress() {
	    // Do nothing
	}

	@Override
	public final void onSwipeUp() {
	    // enter recording mode
	    if (!mainActivity.cameraView.recording && mainActivity.captureState != 2) {
	        mainActivity.toggleRecording();
	    }
	}

	@Override
	public final void onSwipeDown() {
	    // enter photo mode
	    if (!mainActivity.cameraView.recording && mainActivity.captureState != 1) {
	        mainActivity.toggleRecording();
	    }
	}

    
}
