/*
 * Preview callback that turns each NV21 or YUY2 preview frame into a full-frame JPEG and hands the
 * bytes to the CameraView's captureListener. Frames in any other format are dropped without
 * notice.
 */
package com.torrodor.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

final class CameraPreviewFrameListener implements Camera.PreviewCallback {
	final CameraView view;
	
	CameraPreviewFrameListener(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		// Format and size are read from the camera's current parameters on every frame, so each
		// frame is decoded with the settings in effect when it arrives.
		Camera.Parameters params = camera.getParameters();	                
        int format = params.getPreviewFormat();
        // YUV preview frames are compressed to JPEG before being handed on
        if (format == ImageFormat.NV21 || 
                    format == ImageFormat.YUY2) {
        	int width = params.getPreviewSize().width;
        	int height = params.getPreviewSize().height;
        	// Null strides let YuvImage derive the row strides from the format and width.
        	YuvImage yuvimage = new YuvImage(data, format, width, height, null);
            Rect rect = new Rect(0, 0, width, height);  

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG setting, which gives the largest output.
			yuvimage.compressToJpeg(rect, 100, out);
			byte[] jpegData = out.toByteArray();
			
			if (this.view.captureListener != null) {
				this.view.captureListener.onPreviewJpeg(jpegData);					
			}
        }
	}	
}
