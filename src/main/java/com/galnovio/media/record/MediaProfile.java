/*
 * Holds one video recording setup: name, frame size, frame rate, an x264-style preset name, and
 * audio fixed at 44100 Hz stereo until set. getSupportedMediaProfiles matches fixed sizes against
 * a camera's sizes to build the 480P and 720P list and to replace the shared short profile.
 * getRateByPro and setFpsByPro keep a frame rate per height in the "data" preferences. Until a
 * matching size is found, getShortMediaProfile returns the 480x320, 17 fps, "veryfast" default.
 */
package com.galnovio.media.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MediaProfile {
	
	private String name;
	private int width;
	private int height;
	private int rate;
	private String preset;
	private int sampleRate;
	private int channels;
	private static MediaProfile shortProfile = new MediaProfile("320P", 480, 320, 17, "veryfast");
	
	private MediaProfile(String name, int width, int height, int rate, String preset) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.rate = rate;
		this.preset = preset;
		
		sampleRate = 44100;
		channels = 2;
	}
	
	/**
	 * Needs an exact width and height match; a null list supports nothing.
	 */
	private static boolean supportsSize(int width, int height, List<Camera.Size> supportedSizes) {
		if (supportedSizes != null) {
			for (Camera.Size size : supportedSizes) {
				if (size.width == width && size.height == height) return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns "ultrafast" whatever the context and height.
	 */
	public static String getPresetByPro(Context context, int height) {
		return "ultrafast";
	}
	
	public static int getRateByPro(Context context, int height) {
		SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String key = "Rate_" + height;
		// A value stored under "Rate_<height>" wins; otherwise these two models default to 15 fps,
		// others to 20, or 18 at height 1080, e.g. 720 on another model gives 20.
		boolean isSlow = Build.MODEL.equals("Redmi Note 2") || Build.MODEL.equals("HM NOTE 1LTE");
		int defaultRate = isSlow ? 15 : 20;
		if (!isSlow && height == 1080) defaultRate = 18;
		return pref.getInt(key, defaultRate);
	}

	public static MediaProfile getShortMediaProfile() {
		return shortProfile;
	}
	
	/**
	 * The list holds 480P before 720P, each only if its exact size is offered; it also resets
	 * shortProfile, so call it before getShortMediaProfile.
	 */
	public static List<MediaProfile> getSupportedMediaProfiles(Context context, List<Camera.Size> supportedSizes) {
		List<MediaProfile> list = new ArrayList<MediaProfile>();
		if (supportsSize(640, 480, supportedSizes)) {
			list.add(new MediaProfile("480P", 640, 480, getRateByPro(context, 480), getPresetByPro(context, 480)));
		}
		if (supportsSize(1280, 720, supportedSizes)) {
			list.add(new MediaProfile("720P", 1280, 720, getRateByPro(context, 720), getPresetByPro(context, 720)));
		}
		
		// With neither size offered, a camera offering 720x480 still gets a 640x480 "480P"
		// profile.
		if (list.size() == 0 && supportsSize(720, 480, supportedSizes)) {
			list.add(new MediaProfile("480P", 640, 480, getRateByPro(context, 480), getPresetByPro(context, 480)));
		}
		
		// Takes the first offered of 480x320, 320x240, 640x480 and 720x480; with none, the
		// previous short profile stays.
		if (supportsSize(480, 320, supportedSizes)) {
			shortProfile = new MediaProfile("320P", 480, 320, getRateByPro(context, 320), getPresetByPro(context, 320));
		} else if (supportsSize(320, 240, supportedSizes)) {
			shortProfile = new MediaProfile("240P", 320, 240, getRateByPro(context, 240), getPresetByPro(context, 240));
		} else if (supportsSize(640, 480, supportedSizes)) {
			shortProfile = new MediaProfile("480P", 640, 480, getRateByPro(context, 480), getPresetByPro(context, 480));
		} else if (supportsSize(720, 480, supportedSizes)) {
			shortProfile = new MediaProfile("480P", 640, 480, getRateByPro(context, 480), getPresetByPro(context, 480));
		}
		
		return list;
	}
	
	public static void setFpsByPro(Context context, int height, int fps) {
		SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String key = "Rate_" + height;
		pref.edit().putInt(key, fps).commit();
	}
	
	/**
	 * Steps one preset toward faster encoding, e.g. "superfast" becomes "ultrafast"; any other
	 * value, "ultrafast" included, is stored unchanged under "Preset_<height>". A null
	 * currentPreset throws NullPointerException.
	 */
	public static void setPresetByProNext(Context context, int height, String currentPreset) {
		SharedPreferences pref = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		String key = "Preset_" + height;
		String nextPreset = currentPreset;
		if (currentPreset.equals("faster")) {
			nextPreset = "veryfast";
		} else if (currentPreset.equals("veryfast")) {
			nextPreset = "superfast";
		} else if (currentPreset.equals("superfast")) {
			nextPreset = "ultrafast";
		}
		pref.edit().putString(key, nextPreset).commit();
	}
	
	public int getChannels() {
		return channels;
	}
	
	public int getHeight() {
		return height;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPreset() {
		return preset;
	}
	
	public int getRate() {
		return rate;
	}
	
	public int getSampleRate() {
		return sampleRate;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void getHeight(int height) {
		this.height = height;
	}
	
	public void setChannels(int channels) {
		this.channels = channels;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPreset(String preset) {
		this.preset = preset;
	}
	
	public void setRate(int rate) {
		this.rate = rate;
	}
	
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		// Yields e.g. "Name:720P Width:1280 Height:720 Rate:20 Preset:ultrafast SampleRate:44100
		// Channels:2".
		StringBuilder sb = new StringBuilder();
		sb.append("Name:").append(name).append(" ");
		sb.append("Width:").append(width).append(" ");
		sb.append("Height:").append(height).append(" ");
		sb.append("Rate:").append(rate).append(" ");
		sb.append("Preset:").append(preset).append(" ");
		sb.append("SampleRate:").append(sampleRate).append(" ");
		sb.append("Channels:").append(channels);
		return sb.toString();
	}
	
}
