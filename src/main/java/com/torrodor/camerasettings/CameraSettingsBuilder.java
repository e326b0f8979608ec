/*
 * Builds the rows of the camera settings panel: createSettingItems returns the full list and
 * createStickSettingItems a shorter one, each a list of ViewProvider rows. Most rows are
 * SubMenuItem popups built from OptionItem lists, with the starting selection read from PrefsStore
 * and a listener object that receives this builder, the activity and the SettingsCallback. Quality
 * labels are either CameraParams sizes formatted as width×height or the High/Medium/Low strings,
 * chosen by AppConfig.isResolutionShown. The video-quality popup is kept in a field once
 * createSettingItems has run, and stays null until then.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.android.camera.util.CameraSize;
import com.torrodor.app.AppConfig;
import com.torrodor.camera.CameraParams;
import com.torrodor.camera.CameraView;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the CameraParams whose size lists feed the quality options.
 */
public final class CameraSettingsBuilder {
   /**
    * Set only by createSettingItems, so it is null until that method has run.
    */
   SubMenuItem videoQualityPopup;
   CameraParams cameraParams;

   public CameraSettingsBuilder(CameraParams cameraParams) {
      this.cameraParams = cameraParams;
   }

   /**
    * Joins width and height with a multiplication sign, so 1280 and 720 give "1280×720".
    */
   private static String formatResolution(CameraSize size) {
      return size.getWidth() + "×" + size.getHeight();
   }

   /**
    * Returns one option per size. Positions 0 and 1 keep their own value and every later position
    * gets value 2, so four sizes give the values 0, 1, 2, 2. When resolutions are hidden the
    * result is always exactly three named options.
    */
   final List<OptionItem> buildVideoQualityItems(Context context) {
      ArrayList items = new ArrayList();
      AppConfig.getInstance();
      if(AppConfig.isResolutionShown()) {
         // Unfiltered list (both flags false), read only when the filtered list has a null entry.
         List fallbackSizes = this.cameraParams.getSizes(false, false);
         CameraParams params = this.cameraParams;
         AppConfig.getInstance();
         // The first flag is true when AppConfig offers no face-tracking choice, or when it does
         // and the stored preference is on. The second flag is whether software face tracking is
         // in use.
         List sizes = params.getSizes(!AppConfig.isVideoFaceTrackingChoice() || PrefsStore.getChoiceVideoFaceTracking(context), CameraView.isSwFaceTracking(context));
         int count = sizes.size();
         int position = 0;

         while(position < count) {
            byte index;
            if(position == 0) {
               index = 0;
            } else if(position == 1) {
               index = 1;
            } else {
               index = 2;
            }

            CameraSize size = (CameraSize)sizes.get(position);
            boolean supported;
            // A null entry means the filtered list has no size for this slot. The row still shows
            // a resolution but is built with the false flag.
            if(size == null) {
               // No size for this slot: show one from the unfiltered list instead.
               if(position < fallbackSizes.size()) {
                  size = (CameraSize)fallbackSizes.get(position);
               } else {
                  // If the unfiltered list is shorter than the filtered one, every extra slot
                  // repeats its last size.
                  size = (CameraSize)fallbackSizes.get(fallbackSizes.size() - 1);
               }

               supported = false;
            } else {
               supported = true;
            }

            items.add(new OptionItem(index, formatResolution(size), supported));
            ++position;
         }
      } else {
         AppConfig.getInstance();
         // Face tracking counts as active only when the choice is offered and the user has turned
         // it on; otherwise all three levels are built without a flag.
         if(AppConfig.isVideoFaceTrackingChoice() && PrefsStore.getChoiceVideoFaceTracking(context)) {
            // Software tracking flags both High and Medium, hardware tracking flags only High, and
            // Low is never flagged.
            if(CameraView.isSwFaceTracking(context)) {
               items.add(new OptionItem(0, context.getString(R.string.High), false));
               items.add(new OptionItem(1, context.getString(R.string.Medium), false));
               items.add(new OptionItem(2, context.getString(R.string.Low)));
            } else {
               items.add(new OptionItem(0, context.getString(R.string.High), false));
               items.add(new OptionItem(1, context.getString(R.string.Medium)));
               items.add(new OptionItem(2, context.getString(R.string.Low)));
            }
         } else {
            items.add(new OptionItem(0, context.getString(R.string.High)));
            items.add(new OptionItem(1, context.getString(R.string.Medium)));
            items.add(new OptionItem(2, context.getString(R.string.Low)));
         }
      }

      return items;
   }

   /**
    * When cameraParams.isEnabled() is true the selection comes from the front-named preference,
    * otherwise from the plain one. Options follow getFixedSizes, using the same value clamping as
    * buildVideoQualityItems.
    */
   private ViewProvider buildPhotoQualityPopup(Activity activity, RelativeLayout layout, SettingsCallback callback) {
      int selected;
      if(this.cameraParams.isEnabled()) {
         selected = PrefsStore.getPictureQualityFront(activity);
      } else {
         selected = PrefsStore.getPictureQuality(activity);
      }

      ArrayList options = new ArrayList();
      List sizes = this.cameraParams.getFixedSizes();
      int count = sizes.size();

      for(int position = 0; position < count; ++position) {
         byte index;
         if(position == 0) {
            index = 0;
         } else if(position == 1) {
            index = 1;
         } else {
            index = 2;
         }

         AppConfig.getInstance();
         // Each row shows either the size as width×height or the High/Medium/Low label for its
         // value, so a third or later size always reads Low.
         if(AppConfig.isResolutionShown()) {
            options.add(new OptionItem(index, formatResolution((CameraSize)sizes.get(position))));
         } else if(index == 0) {
            options.add(new OptionItem(index, activity.getString(R.string.High)));
         } else if(index == 1) {
            options.add(new OptionItem(index, activity.getString(R.string.Medium)));
         } else {
            options.add(new OptionItem(index, activity.getString(R.string.Low)));
         }
      }

      // SubMenuItem resolves selected against the option values; a stored value that matches none
      // falls back to the first enabled option.
      SubMenuItem popup = new SubMenuItem(activity, activity.getString(R.string.Photo_Quality), options, selected, layout);
      popup.setValidator(new PhotoQualityListener(this, activity, callback));
      return popup;
   }

   /**
    * Rows are added in this order: photo quality, video quality, face mode, optional face-tracking
    * switch, exposure, remote countdown, countdown speed, mute switch, custom setting.
    */
   public final List<ViewProvider> createSettingItems(Activity activity, RelativeLayout layout, SettingsCallback callback) {
      ArrayList settingItems = new ArrayList();
      settingItems.add(this.buildPhotoQualityPopup(activity, layout, callback));
      int videoQuality;
      // The same isEnabled test as the photo popup picks the front-named or plain video-quality
      // preference.
      if(this.cameraParams.isEnabled()) {
         videoQuality = PrefsStore.getVideoQualityFront(activity);
      } else {
         videoQuality = PrefsStore.getVideoQuality(activity);
      }

      String videoTitle = activity.getString(R.string.Video_Quality);
      List videoOptions = this.buildVideoQualityItems(activity);
      this.videoQualityPopup = new SubMenuItem(activity, videoTitle, videoOptions, videoQuality, layout);
      this.videoQualityPopup.setValidator(new VideoQualityListener(this, activity, callback));
      settingItems.add(this.videoQualityPopup);
      // The face-mode selection is derived from the current tracking state, not from a stored
      // index: 1 (software) or 0 (hardware), matching the option values below.
      boolean software = CameraView.isSwFaceTracking(activity);
      byte faceMode = 0;
      if(software) {
         faceMode = 1;
      }

      ArrayList faceModeOptions = new ArrayList();
      faceModeOptions.add(new OptionItem(0, activity.getString(R.string.gw_face_mode_hardware)));
      faceModeOptions.add(new OptionItem(1, activity.getString(R.string.gw_face_mode_software)));
      SubMenuItem faceModePopup = new SubMenuItem(activity, activity.getString(R.string.gw_face_mode), faceModeOptions, faceMode, layout);
      faceModePopup.setValidator(new FaceModeListener(this, activity, callback));
      settingItems.add(faceModePopup);
      AppConfig.getInstance();
      // The face-tracking switch appears only when AppConfig offers that choice, so the list holds
      // either nine or eight rows.
      if(AppConfig.isVideoFaceTrackingChoice()) {
         SwitchItem faceTrackingSwitch = new SwitchItem(activity, activity.getString(R.string.gw_video_face_tracking), PrefsStore.getChoiceVideoFaceTracking(activity), new FaceTrackingListener(this, activity, callback));
         settingItems.add(faceTrackingSwitch);
      }

      ArrayList exposureOptions = new ArrayList();
      // Option values run from -2 to 2 and are compared with the stored exposure value to find the
      // selection.
      exposureOptions.add(new OptionItem(-2, "EV -2"));
      exposureOptions.add(new OptionItem(-1, "EV -1"));
      exposureOptions.add(new OptionItem(0, "EV 0"));
      exposureOptions.add(new OptionItem(1, "EV 1"));
      exposureOptions.add(new OptionItem(2, "EV 2"));
      SubMenuItem exposurePopup = new SubMenuItem(activity, activity.getString(R.string.ExposureValue), exposureOptions, PrefsStore.getExposureValue(activity), layout);
      exposurePopup.setValidator(new ExposureListener(this, activity, callback));
      settingItems.add(exposurePopup);
      ArrayList remoteCountdownOptions = new ArrayList();
      // Values 0 to 5 are compared with the stored remote countdown; 0 is labelled Immediately.
      remoteCountdownOptions.add(new OptionItem(0, activity.getString(R.string.Immediately)));
      remoteCountdownOptions.add(new OptionItem(1, "1 " + activity.getString(R.string.Second)));
      remoteCountdownOptions.add(new OptionItem(2, "2 " + activity.getString(R.string.Second)));
      remoteCountdownOptions.add(new OptionItem(3, "3 " + activity.getString(R.string.Second)));
      remoteCountdownOptions.add(new OptionItem(4, "4 " + activity.getString(R.string.Second)));
      remoteCountdownOptions.add(new OptionItem(5, "5 " + activity.getString(R.string.Second)));
      SubMenuItem remoteCountdownPopup = new SubMenuItem(activity, activity.getString(R.string.Camera_Countdown_Speed_Remote), remoteCountdownOptions, PrefsStore.getCountDownSecRemote(activity), layout);
      remoteCountdownPopup.setValidator(new RemoteCountdownListener(this, activity, callback));
      settingItems.add(remoteCountdownPopup);
      ArrayList countdownSpeedOptions = new ArrayList();
      // The values 2, 3 and 5 are what the stored face countdown must equal to be selected. Any
      // other stored value shows the first enabled option.
      countdownSpeedOptions.add(new OptionItem(2, activity.getString(R.string.Fast)));
      countdownSpeedOptions.add(new OptionItem(3, activity.getString(R.string.Normal)));
      countdownSpeedOptions.add(new OptionItem(5, activity.getString(R.string.Slow)));
      SubMenuItem countdownSpeedPopup = new SubMenuItem(activity, activity.getString(R.string.Camera_Countdown_Speed), countdownSpeedOptions, PrefsStore.getCountDownSecFace(activity), layout);
      countdownSpeedPopup.setValidator(new CountdownSpeedListener(this, activity, callback));
      settingItems.add(countdownSpeedPopup);
      SwitchItem muteSwitch = new SwitchItem(activity, activity.getString(R.string.Mute_Sound), PrefsStore.getShutterSound(activity), new MuteSoundListener(this, activity, callback));
      settingItems.add(muteSwitch);
      // The custom-setting row has an empty subtitle and acts only on click.
      TextItem customSettingItem = new TextItem(activity, activity.getString(R.string.gw_facetracking_custom_setting), "");
      customSettingItem.setOnClickListener(new CustomSettingListener(this, callback));
      settingItems.add(customSettingItem);
      return settingItems;
   }
   /**
    * The selfie stick's short menu: detect-mode submenu, shutter-sound switch, custom-setting row.
    */
   public final List<ViewProvider> createStickSettingItems(Activity activity, RelativeLayout contentBox, SettingsCallback callback) {
      List<ViewProvider> settingList = new ArrayList<>();
      // 1 selects the software option when stick face tracking is on, otherwise 0 selects
      // hardware.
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
      // MuteSoundListener.
      settingList.add(
         new SwitchItem(activity, activity.getString(R.string.Mute_Sound),
            PrefsStore.getShutterSound(activity),
            new MuteSoundListener(this, activity, callback)));
      TextItem item = new TextItem(activity,
         activity.getString(R.string.gw_facetracking_custom_setting), "");
      item.setOnClickListener(new CustomSettingListener(this, callback));
      settingList.add(item);
      return settingList;
   }
}
