/*
 * Static helpers: readers and a typed writer for the "TorroDor" shared preferences,
 * manufacturer-specific text styling, and a two-byte big-endian decoder. The preference helpers
 * reopen the file on each call and hold no state of their own.
 */
package com.torrodor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torrodor.device2.DeviceInfo;

public final class PrefHelper {
	
	public static int defaultBufferSize = 1024;
	
	public static int getFlashMode(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("TorroDor",
				Activity.MODE_PRIVATE);
		// Falls back to 1 when no flash mode has been stored.
		return prefs.getInt("Flash_Mode", 1);
	}
	
	public static String getSelectedRemoteAddress(Context context) {
		return context.getSharedPreferences("TorroDor",
				Context.MODE_PRIVATE).getString("Select_Remote_Address", null);
	}
	
	/**
	 * Returns false when nothing or an empty string is stored, even if addr is also null or empty;
	 * otherwise it is a plain equals.
	 */
	public static boolean isSelectedRemote(Context context, String addr) {
		String selectedRemote = getSelectedRemoteAddress(context);
		if (!TextUtils.isEmpty(selectedRemote) && selectedRemote.equals(addr)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getSelectedDockAddress(Context context) {
		return context.getSharedPreferences("TorroDor",
				Context.MODE_PRIVATE).getString("Select_Dock_Address", null);
	}
	
	/**
	 * Same check as isSelectedRemote, against the dock key.
	 */
	public static boolean isSelectedDock(Context context, String addr) {
		String selectedRemote = getSelectedDockAddress(context);
		if (!TextUtils.isEmpty(selectedRemote) && selectedRemote.equals(addr)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes value by its runtime type, converting via toString and parse; any other type,
	 * including null, writes nothing, but commit still runs and blocks until the file is written.
	 */
	public static void putPreference(Context context, String prefName,
			String name, Object value) {
		SharedPreferences prefs = context.getSharedPreferences(prefName,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(name, Boolean.parseBoolean(value.toString()));
		} else if (value instanceof Integer) {
			editor.putInt(name, Integer.parseInt(value.toString()));
		} else if (value instanceof Long) {
			editor.putLong(name, Long.parseLong(value.toString()));
		} else if (value instanceof Float) {
			editor.putFloat(name, Float.parseFloat(value.toString()));
		} else if (value instanceof String) {
			editor.putString(name, value.toString());
		}
		editor.commit();
	}
	
	/**
	 * The manufacturer is compared ignoring case; e.g. "OPPO" gets 150 dip at alpha 0.7 with a
	 * software layer, unlisted makers get 200 dip, and every branch ends with fake bold text.
	 */
	public static void applyTextStyle(TextView v) {
		if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
			v.setAlpha(0.9f);
			v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 250);
		} else if (DeviceInfo.manufacturer.equalsIgnoreCase("Oppo")){
			v.setAlpha(0.7f);
			v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 150);
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			v.setAlpha(0.7f);
			v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200);
		}
		
		v.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Reads b[0] as the high byte and b[1] as the low byte, masking each to 0–255 so the result is
	 * unsigned 0–65535; e.g. {0x01, 0xFF} gives 511. Needs at least two bytes.
	 */
	public static int readBigEndianShort(byte[] b) {
		int ret = 0;
		int sft = 0xFF;
		for (int i = 0; i < 2; i++) {
			ret <<= 8;
			ret |= b[i] & sft;
			sft = 0xFF;
		}
		return ret;
	}
}
