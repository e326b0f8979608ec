/*
 * MediaRecorder info listener that stops the CameraView's recording once the recorder reports its
 * maximum duration or maximum file size, but only while the view's recording flag is set; every
 * other info code is ignored.
 */
package com.torrodor.camera;

import android.media.MediaRecorder;

final class CameraRecorderInfoListener implements MediaRecorder.OnInfoListener {
	final CameraView view;
	
	CameraRecorderInfoListener(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final void onInfo(MediaRecorder recorder, int what,
							int extra) {				
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			if (this.view.recording) {
				this.view.stopRecording();
			}
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			if (this.view.recording) {
				this.view.stopRecording();
			}
		}				
	}	
}
