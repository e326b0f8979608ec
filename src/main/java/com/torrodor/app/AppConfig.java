/*
 * Reads feature switches from the "Gw" section of ConfigManager and turns each into a boolean. The
 * first five getters compare case-insensitively, so "TRUE" also enables them, while the last three
 * need exactly "true". A null value gives false in every getter, because the literal's equals
 * methods return false for null. isVideoFaceTrackingChoice also returns false for one device model
 * before it reads its key.
 */
package com.torrodor.app;

import com.torrodor.device2.DeviceInfo;
import com.galnovio.wonderfie.util.ConfigManager;

public final class AppConfig {
    private AppConfig() {
    }

    // lets the holder create the single instance
    AppConfig(byte unused) {
        this();
    }

    public static AppConfig getInstance() {
        return AppConfigHolder.INSTANCE;
    }

    public static boolean isStartSwFaceTrackingAuto() {
        String value = ConfigManager.getInstance().getValue("Gw", "isStartSWFaceTrackingAuto");
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isSettingPopEnabled() {
        String value = ConfigManager.getInstance().getValue("Gw", "isSettingPop");
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isConnectPopEnabled() {
        String value = ConfigManager.getInstance().getValue("Gw", "isConnectPop");
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isVideoFaceTrackingChoice() {
        // For the Asus device with model ASUS_Z00AD, the config value is never read and the result
        // is false.
        if (!(DeviceInfo.manufacturer.equalsIgnoreCase("Asus") && DeviceInfo.model.equalsIgnoreCase("ASUS_Z00AD"))) {
            String value = ConfigManager.getInstance().getValue("Gw", "isVideoFaceTrackingChoice");
            return "true".equalsIgnoreCase(value);
        }
        return false;
    }

    public static boolean isFaceTrackingCustom() {
        String value = ConfigManager.getInstance().getValue("Gw", "isFaceTrackingCustom");
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isSettingCheckVersion() {
        String value = ConfigManager.getInstance().getValue("Gw", "isSettingCheckVersion");
        return "true".equals(value);
    }

    public static boolean isScreenBrightnessIncreaseDisabled() {
        String value = ConfigManager.getInstance().getValue("Gw", "disableIncreaseScreenBrightness");
        return "true".equals(value);
    }

    public static boolean isResolutionShown() {
        String value = ConfigManager.getInstance().getValue("Gw", "isShowResolution");
        return "true".equals(value);
    }
}
