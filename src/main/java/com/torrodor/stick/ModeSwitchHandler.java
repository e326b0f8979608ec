/*
 * Vets a face-tracking choice from the settings list, where position 1 turns software and stick
 * tracking on and any other position turns them off.
 */
package com.torrodor.stick;

import android.widget.Toast;

import com.torrodor.camera.CameraView;
import com.galnovio.gw.R;
import com.iflytek.facedemo.util.FaceUtil;

/**
 * Handles switching between hardware and software face tracking.
 */
final class ModeSwitchHandler implements ItemSelectHandler {
    final SettingDetail detail;

    ModeSwitchHandler(SettingDetail detail) {
        this.detail = detail;
    }

    @Override
    public final boolean onItemSelected(int position) {
        boolean consumed = true;
        // Position 1 is refused with a toast when FaceUtil is disabled, and returns true so the
        // list keeps its old selection. Every other case writes both flags and returns false.
        if (!FaceUtil.isEnable && position == 1) {
            Toast.makeText(detail, R.string.FR_notSupport_sw, Toast.LENGTH_SHORT).show();
        } else {
            CameraView.setSwFaceTracking(detail, position == 1);
            CameraView.setStickFaceTracking(detail, position == 1);
            consumed = false;
        }
        return consumed;
    }
}
