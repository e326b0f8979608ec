/*
 * Reads and writes the system screen brightness and its automatic or manual mode through
 * Settings.System, using the given activity's content resolver. On API 23 and up, every method
 * first checks Settings.System.canWrite and does nothing, or returns a fallback, without that
 * permission. Below API 23 each method reads or writes the setting directly. setBrightness also
 * applies the value to the activity's own window, so the change shows on this screen as well as in
 * the stored setting.
 */
package com.torrodor.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public final class BrightnessHelper {
	/**
	 * Writes the 0..255 value to the system setting, then to this window. Any exception is printed
	 * and swallowed, so the caller gets no sign of failure.
	 */
	@TargetApi(23)
	public static void setBrightness(Activity activity, int brightness) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without write permission nothing changes, neither the system setting nor the window.
			if (Settings.System.canWrite(activity)) {
				try {
					Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					// Window brightness is a fraction, and values of 0 or less are raised to 1
					// first. For example, 128 gives 128/255 ≈ 0.502, and 0 or -5 gives 1/255 ≈
					// 0.0039.
					lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
					activity.getWindow().setAttributes(lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 判断是否开启了自动亮度调节
	@TargetApi(23)
	public static boolean isAutoBrightnessEnabled(Activity activity) {
		// Stays false when permission is missing on API 23 and up, or when the mode setting cannot
		// be read.
		boolean enabled = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(activity)) {
				ContentResolver cr = activity.getContentResolver();
				try {
					enabled = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ContentResolver cr = activity.getContentResolver();
			try {
				enabled = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return enabled;
	}

	/**
	 * Returns -1 if the brightness setting is absent.
	 */
	@TargetApi(23)
	public static int getBrightness (Activity activity) {
		int brightness = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(activity)) {
				brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			} else {
				// Without write permission this reports full brightness (255) instead of reading
				// the setting.
				brightness = 255;
			}
		} else {
			brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
		}
		return brightness;
	}

	/**
	 * Switches the system mode to manual, but on API 23 and up only when write permission is held.
	 */
	@TargetApi(23)
	public static void disableAutoBrightness(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(activity)) {
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} else {
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	@TargetApi(23)
	public static void enableAutoBrightness(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(activity)) {
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} else {
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}
}
