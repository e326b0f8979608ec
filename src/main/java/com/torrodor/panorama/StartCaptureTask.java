/*
 * Delayed setup for a capture run: resets the counters and state, records and changes the camera,
 * picks a picture size, and deletes earlier frames. It then creates a new Stitcher and wires the
 * saving and stitch callbacks. Only when no shot has been counted yet does it tell the dock that
 * capture starts and schedule the exposure lock and the first step.
 */
package com.torrodor.panorama;

import com.torrodor.ble.BleCommands;
import com.torrodor.device2.DeviceInfo;

import java.io.File;
import java.util.Iterator;

final class StartCaptureTask implements Runnable {
    final PanoramaCapture owner;
    private final StitchCallback callback;

    StartCaptureTask(PanoramaCapture owner, StitchCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.yawStep = 0;
        owner.rollStep = 0;
        owner.state = 0;

        // Recorded before any switch, so restorePreview can return to it.
        owner.initialOrientation = owner.cameraView.getCameraId();
        if (owner.cameraView.getCameraId() == 1) {
            owner.cameraView.switchCamera();
        }

        // Devices whose manufacturer matches this name always get 640x480. Others get the first
        // supported size in this order; for example, a device supporting only 1024x768 and 800x600
        // gets 1024x768. The final 640x480 is set without a support check.
        if (DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
            owner.cameraView.setPictureSize(640, 480);
        } else if (owner.cameraView.isPictureSizeSupported(1280, 720)) {
            owner.cameraView.setPictureSize(1280, 720);
        } else if (owner.cameraView.isPictureSizeSupported(1280, 960)) {
            owner.cameraView.setPictureSize(1280, 960);
        } else if (owner.cameraView.isPictureSizeSupported(1280, 768)) {
            owner.cameraView.setPictureSize(1280, 768);
        } else if (owner.cameraView.isPictureSizeSupported(1024, 768)) {
            owner.cameraView.setPictureSize(1024, 768);
        } else if (owner.cameraView.isPictureSizeSupported(960, 720)) {
            owner.cameraView.setPictureSize(960, 720);
        } else if (owner.cameraView.isPictureSizeSupported(800, 600)) {
            owner.cameraView.setPictureSize(800, 600);
        } else if (owner.cameraView.isPictureSizeSupported(800, 480)) {
            owner.cameraView.setPictureSize(800, 480);
        } else if (owner.cameraView.isPictureSizeSupported(720, 480)) {
            owner.cameraView.setPictureSize(720, 480);
        } else {
            owner.cameraView.setPictureSize(640, 480);
        }

        owner.cameraView.stopFaceDetection();
        owner.cameraView.resetZoom();
        owner.cameraView.setFlashMode(3);

        // Frames from an earlier run are deleted and the list is cleared, so file numbering starts
        // at im0 again.
        Iterator<File> capturedFileIterator = owner.capturedFiles.iterator();

        while (capturedFileIterator.hasNext()) {
            File capturedFile = capturedFileIterator.next();
            if (capturedFile.isFile()) {
                File fileToDelete = capturedFile;
                fileToDelete.delete();
            }
        }

        owner.capturedFiles.clear();
        owner.stitcher = new Stitcher(owner.activity, owner.width, owner.maxHeight);
        // From here each snapshot is saved by PhotoSaveCallback, which then calls captureNext.
        owner.cameraView.setPreviewListener(new PhotoSaveCallback(owner));
        Stitcher stitcherInstance = owner.stitcher;
        // The wrapper restores the preview after any stitch result.
        stitcherInstance.setCallback(new CallbackForwarder(owner, this.callback));
        // If captured is not 0, setup ends here and no step is scheduled.
        if (owner.captured == 0) {
            if (owner.deviceController.isDockConnected()) {
                owner.deviceController.getDockClient().sendSimple(BleCommands.CAPTURE_START);
            }

            // Exposure locks 1500 ms in. With yaw moves the first move comes at 500 ms, before the
            // lock; otherwise the first shot comes at 2000 ms, after it.
            owner.handler.postDelayed(new ResetCaptureTask(owner), 1500L);
            if (owner.yawSteps > 0) {
                owner.handler.postDelayed(new ToggleAndCaptureTask(owner), 500L);
            } else {
                owner.handler.postDelayed(new AdvanceAndRestoreTask(owner), 2000L);
            }
        }
    }
}
