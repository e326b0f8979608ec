/*
 * Events the settings listeners raise after a setting changes or settings are requested.
 */
package com.torrodor.camerasettings;

public interface SettingsCallback {
   void onQualityChanged();

   void onExposureChanged();

   void onCameraChanged();

   void onSoundChanged();

   void onSettingsRequested();
}
