package com.torrodor.integration;

import com.torrodor.ble.DataCallback;

/**
 * The remote's events (RemotePacketTask's codes). Its buttons (70 to 78) drive the camera screen:
 * 70 and 71 zoom in and out, 72 switches the camera, 73 to 74 start and stop face tracking,
 * 75 stops a recording, 76 takes a photo, 77 starts a recording and 78 opens the panorama. A remote
 * firmware that needs updating (90) is updated from the shipped file.
 */
final class GimbalCommandListener implements DataCallback {
    final Main main;

    GimbalCommandListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onEvent(final int messageType, byte[] payload) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (main.isFinishing() || main.cameraView == null) {
                    return;
                }
                switch (messageType) {
                    case 70:
                        Main.zoomIn(main, false);
                        break;
                    case 71:
                        Main.zoomOut(main, false);
                        break;
                    case 72:
                        main.cameraView.switchCamera();
                        Main.onCameraSwitched(main);
                        break;
                    case 73:
                        Main.startFaceTracking(main, 501);
                        break;
                    case 74:
                        main.stopFaceTracking();
                        break;
                    case 75:
                        if (main.cameraView.recording) {
                            main.stopRecording();
                        }
                        break;
                    case 76:
                        main.shutterController.startCapture(10);
                        main.cameraView.takePicture();
                        break;
                    case 77:
                        if (!main.cameraView.recording) {
                            Main.startDefaultRecord(main);
                        }
                        break;
                    case 78:
                        main.selectFunMode(10);
                        break;
                    case 90:
                        main.deviceManager.updateRemoteFirmware(new IspUpdateProgressListener(main));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
