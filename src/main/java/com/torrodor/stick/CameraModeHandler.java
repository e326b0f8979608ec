/*
 * Turns camera events into face-tracking UI on main. A plain event shows the manual-mode hint,
 * onKey turns a mode off, and onKeyAction opens the face panel, marks a mode on and shows its
 * hint. Key codes 501 to 504 stand for the four face modes and are passed straight to
 * Main.setFaceOptionSelected, while 700 is handled separately.
 */
package com.torrodor.stick;

import android.view.View;

import com.torrodor.camera.CameraEventListener;
import com.galnovio.gw.R;

/**
 * Camera event listener: updates the face-tracking mode state and shows mode hints.
 */
final class CameraModeHandler implements CameraEventListener {
    final Main main;

    CameraModeHandler(Main main) {
        this.main = main;
    }

    @Override // Shows the manual mode hint
    public final void onEvent() {
        main.showHint(main.getString(R.string.Manual_Mode), main.getString(R.string.Exit_manual_mode_by_taking_picture), R.drawable.allproj_menu_03_hover_selfie);
    }

    @Override // 700 stops an ongoing recording; other codes stop face detection
    public final void onKey(int keyCode) {
        // Code 700 only calls showControls, and only while cameraView is recording; no face option
        // is changed.
        if (keyCode == 700) {
            if (main.cameraView.recording) {
                main.showControls();
            }
        } else {
            // Any other code stops face detection and deselects that code's option.
            main.stopFaceDetection();
            Main.setFaceOptionSelected(main, keyCode, false);
            // The face mode button is cleared only when the panel is null or not visible, so an
            // open panel keeps the button selected.
            if (main.facePanel == null || main.facePanel.getVisibility() != View.VISIBLE) {
                main.faceModeButton.setSelected(false);
            }
        }
    }

    @Override
    public final void onKeyAction(int keyCode, int action) {
        // A GONE panel is shown, inflated and tagged before the option is selected. facePanel is
        // read here without a null check, so it must exist by the first key action.
        if (main.facePanel.getVisibility() == View.GONE) {
            main.showFacePanel();
            main.inflateFacePanel();
            main.facePanel.setTag("FaceTracking");
        }
        main.faceModeButton.setSelected(true);
        Main.setFaceOptionSelected(main, keyCode, true);
        // Action -1 shows the plain mode hint. Any other action shows the same hint with the
        // Resume string in parentheses before the title. Codes outside 501 to 504 still select the
        // button but show no hint.
        if (action == -1) {
            switch (keyCode) {
                case 501:
                    main.showHint(main.getString(R.string.Single_Mode), main.getString(R.string.Auto_tracking_single_face), R.drawable.allproj_selfie_01_hover);
                    break;
                case 502:
                    main.showHint(main.getString(R.string.Couple_Mode), main.getString(R.string.Auto_tracking_couple_face), R.drawable.allproj_selfie_02_hover);
                    break;
                case 503:
                    main.showHint(main.getString(R.string.Auto_Mode), main.getString(R.string.Auto_tracking_multiple_face), R.drawable.allproj_selfie_03_hover);
                    break;
                case 504:
                    main.showHint(main.getString(R.string.Tracking_Mode), main.getString(R.string.Tracking_single_face_only), R.drawable.allproj_selfie_04_hover);
                    break;
            }
        } else switch (keyCode) {
            case 501:
                main.showHint("(" + main.getString(R.string.Resume) + ")" + main.getString(R.string.Single_Mode), main.getString(R.string.Auto_tracking_single_face), R.drawable.allproj_selfie_01_hover);
                break;
            case 502:
                main.showHint("(" + main.getString(R.string.Resume) + ")" + main.getString(R.string.Couple_Mode), main.getString(R.string.Auto_tracking_couple_face), R.drawable.allproj_selfie_02_hover);
                break;
            case 503:
                main.showHint("(" + main.getString(R.string.Resume) + ")" + main.getString(R.string.Auto_Mode), main.getString(R.string.Auto_tracking_multiple_face), R.drawable.allproj_selfie_03_hover);
                break;
            case 504:
                main.showHint("(" + main.getString(R.string.Resume) + ")" + main.getString(R.string.Tracking_Mode), main.getString(R.string.Tracking_single_face_only), R.drawable.allproj_selfie_04_hover);
                break;
        }
    }
}
