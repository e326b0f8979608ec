/*
 * Typed getters and setters over the "TorroDor" shared preferences file, which PrefHelper and the
 * activity bases also use, so key names must stay distinct across them. Each getter supplies its
 * own default for an unset key. Integer and boolean setters use commit, which writes
 * synchronously; the face-midpoint setters use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.torrodor.lib;

import android.content.Context;

public final class PrefsStore {
	
	/**
	 * Mutable default read by getShutterSound at call time, so changing it changes what an unset
	 * key returns.
	 */
	public static boolean defaultShutterSound = false;
	
	public static boolean defaultHdr = false;
	
	public static boolean defaultVideoStabilization = false;
	
	/**
	 * Returns 0 until an exposure value has been stored.
	 */
	public static int getExposureValue(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("ExposureValue", 0);
	}
	
	/**
	 * The caller's defaultValue is returned only while "TimerSecNew" is unset; setTimerSec writes
	 * the same key.
	 */
	public static int getTimerSec(Context context, int defaultValue) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("TimerSecNew", defaultValue);
	}
	
	/**
	 * commit blocks the calling thread until the write finishes; its success result is discarded.
	 */
	public static void setExposureValue(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("ExposureValue", val).commit();
	}
	
	public static void setTimerSec(Context context, int timerSec) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("TimerSecNew", timerSec).commit();
	}
	
	/**
	 * getPictureQuality and getPictureQualityFront use separate keys, both defaulting to 0, so
	 * setting one leaves the other unchanged.
	 */
	public static int getPictureQuality(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Picture_Quality", 0);
	}
	
	public static void setPictureQuality(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Picture_Quality", val).commit();
	}
	
	public static int getPictureQualityFront(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Picture_Quality_Front", 0);
	}
	
	public static void setPictureQualityFront(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Picture_Quality_Front", val).commit();
	}

	/**
	 * Same pattern for video: the Front variant and the plain one have separate keys, each
	 * defaulting to 0.
	 */
	public static int getVideoQualityFront(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Video_Quality_Front", 0);
	}
	
	public static void setVideoQualityFront(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Video_Quality_Front", val).commit();
	}
	
	public static int getVideoQuality(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Video_Quality", 0);
	}
	
	public static void setVideoQuality(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Video_Quality", val).commit();
	}
	
	public static boolean getShutterSound(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getBoolean("Shutter_Sound", defaultShutterSound);
	}
	
	/**
	 * Stores an explicit value, after which defaultShutterSound no longer affects the result.
	 */
	public static void setShutterSound(Context context, boolean val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putBoolean("Shutter_Sound", val).commit();
	}
	
	/**
	 * False until set, under the key "IsChoiceVideoFaceTracking".
	 */
	public static boolean getChoiceVideoFaceTracking(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getBoolean("IsChoiceVideoFaceTracking", false);
	}
	
	public static void setChoiceVideoFaceTracking(Context context, boolean val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putBoolean("IsChoiceVideoFaceTracking", val).commit();
	}
	
	/**
	 * The four midpoint values default to 0 for both X keys, -0.1 for H_Y and -0.2 for V_Y.
	 */
	public static float getFaceMidpointHX(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_H_X", 0f);
	}
	
	/**
	 * apply makes the new value visible to later getters in this process immediately, even before
	 * the disk write finishes.
	 */
	public static void setFaceMidpointHX(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_H_X", val).apply();
	}
	
	public static float getFaceMidpointHY(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_H_Y", -0.1f);
	}
	
	public static void setFaceMidpointHY(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_H_Y", val).apply();
	}
	
	public static float getFaceMidpointVX(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_V_X", 0f);
	}
	
	public static void setFaceMidpointVX(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_V_X", val).apply();
	}
	
	public static float getFaceMidpointVY(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_V_Y", -0.2f);
	}
	
	public static void setFaceMidpointVY(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_V_Y", val).apply();
	}

	/**
	 * Both countdown getters default to 2 when unset.
	 */
	public static int getCountDownSecFace(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Count_Down_Sec_Face", 2);
	}
	
	/**
	 * Written with commit, unlike the midpoint setters.
	 */
	public static void setCountDownSecFace(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Count_Down_Sec_Face", val).commit();
	}
	
	public static int getCountDownSecRemote(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getInt("Count_Down_Sec_Remote", 2);
	}
	
	public static void setCountDownSecRemote(Context context, int val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putInt("Count_Down_Sec_Remote", val).commit();
	}
	
	/**
	 * The Stick midpoints mirror the plain ones with their own keys and the same defaults: 0,
	 * -0.1, 0 and -0.2.
	 */
	public static float getFaceMidpointStickHX(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_Stick_H_X", 0f);
	}
	
	/**
	 * Uses apply like the plain midpoint setters, so the disk write happens in the background.
	 */
	public static void setFaceMidpointStickHX(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_Stick_H_X", val).apply();
	}
	
	public static float getFaceMidpointStickHY(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_Stick_H_Y", -0.1f);
	}
	
	public static void setFaceMidpointStickHY(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_Stick_H_Y", val).apply();
	}
	
	public static float getFaceMidpointStickVX(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_Stick_V_X", 0f);
	}
	
	public static void setFaceMidpointStickVX(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_Stick_V_X", val).apply();
	}
	
	public static float getFaceMidpointStickVY(Context context) {
		return context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.getFloat("FaceTracking_Midpoint_Stick_V_Y", -0.2f);
	}
	
	public static void setFaceMidpointStickVY(Context context, float val) {
		context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE)
				.edit().putFloat("FaceTracking_Midpoint_Stick_V_Y", val).apply();
	}
}
