package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.torrodor.camera.CameraParams;
import com.torrodor.camera.CameraView;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

public final class CameraSettingsBuilder {
    private CameraParams cameraParams;

    public CameraSettingsBuilder(CameraParams cameraParams) {
        this.cameraParams = cameraParams;
    }

    /**
     * Returns a new list of three rows in this order: detect-mode submenu, shutter-sound switch,
     * custom-setting row.
     */
    public final List<ViewProvider> createSettingItems(Activity activity,
            RelativeLayout contentBox,
            SettingsCallback callback) {
        List<ViewProvider> settingList = new ArrayList<>();
        // The selection index doubles as an option id, so it must equal one of the ids 0 and 1
        // added below.
        int selectionIdx = CameraView.isStickFaceTracking(activity)?1:0;
        ArrayList<OptionItem> detectModes = new ArrayList<>();
        detectModes.add(
            new OptionItem(0, activity.getString(R.string.gw_face_mode_hardware)));
        detectModes.add(
            new OptionItem(1, activity.getString(R.string.gw_face_mode_software)));
        SubMenuItem subMenu = new SubMenuItem(activity,
                activity.getString(R.string.gw_face_mode),
                detectModes, selectionIdx, contentBox);
        subMenu.setValidator(
            new FaceDetectModeListener(this, activity, callback));
        settingList.add(subMenu);
        // The switch starts from the stored shutter-sound preference; changes go to
        // PreviewSwitchListener.
        settingList.add(
            new SwitchItem(activity, activity.getString(R.string.Mute_Sound),
                PrefsStore.getShutterSound(activity),
                new PreviewSwitchListener(this, activity, callback)));
        TextItem item = new TextItem(activity,
            activity.getString(R.string.gw_facetracking_custom_setting), "");
        item.setOnClickListener(new SettingsClickListener(this, callback));
        settingList.add(item);
        return settingList;
    }
}
