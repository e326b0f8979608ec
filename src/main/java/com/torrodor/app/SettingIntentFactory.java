/*
 * Builds the Intent for the settings screen. It loads the activity class named by the "Gw" key
 * gimbalSettingActivityClassName by reflection, and falls back to Setting when that class cannot
 * be found. The CameraParams ride along as an extra keyed by CameraParams' canonical class name.
 */
package com.torrodor.app;

import android.content.Context;
import android.content.Intent;

import com.torrodor.camera.CameraParams;
import com.torrodor.integration.Setting;
import com.galnovio.wonderfie.util.ConfigManager;

public final class SettingIntentFactory {

    public static Intent createSettingIntent(Context context, CameraParams params) {
        Class<?> activityClass = null;
        try {
            AppConfig config = AppConfig.getInstance();
            String className = ConfigManager.getInstance().getValue("Gw", "gimbalSettingActivityClassName");
            activityClass = Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            // fall through to default
        }
        if (activityClass == null) {
            activityClass = Setting.class;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(CameraParams.class.getCanonicalName(), params);
        return intent;
    }
}
