/*
 * Option handler that switches software and stick face tracking together, where value 1 turns both
 * on and any other value turns both off.
 */
package com.torrodor.integration;

import android.widget.Toast;

import com.torrodor.camera.CameraView;
import com.galnovio.gw.R;
import com.iflytek.facedemo.util.FaceUtil;

final class FaceCameraOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    FaceCameraOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        // Choosing 1 while FaceUtil reports no support only shows a toast, and the true return
        // keeps the previous item selected in the list.
        if (!FaceUtil.isEnable && n == 1) {
            Toast.makeText(this.settingDetail, R.string.FR_notSupport_sw, Toast.LENGTH_SHORT).show();
        }
        else {
            // Both flags follow the same choice; for example 0 clears both and 1 sets both.
            CameraView.setSwFaceTracking(this.settingDetail, n == 1);
            CameraView.setStickFaceTracking(this.settingDetail, n == 1);
            return false;
        }
        return true;
    }
}
