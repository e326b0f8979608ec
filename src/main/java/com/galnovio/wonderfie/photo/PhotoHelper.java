/*
 * Static helpers for photo folders and the media store. listPhotoFiles returns a folder's photos
 * newest first. savePhoto, addVideo and updatePhotoTime change media and then call
 * notifyPhotoChanged, which clears the albums, starts a new preload and broadcasts a refresh.
 */
package com.galnovio.wonderfie.photo;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhotoHelper {
	public static List<File> listPhotoFiles(String folderPath) {
		List<File> photos = new ArrayList<File>();
		File folder = new File(folderPath);
		File[] files = folder.listFiles(new PhotoFileFilter());
		// listFiles returns null when the path is not a readable directory, so a missing folder
		// yields an empty list.
		if (files != null) {
			for (File file : files) {
				photos.add(file);
			}
			Collections.sort(photos, new FileModifiedComparator());
		}

		return photos;
	}
	
	public static void notifyPhotoChanged() {
		AlbumManager.clearAlbums();
		AlbumManager.startPreload();
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.photo.refresh", (Bundle) null);
	}
	
	public static void savePhoto(Bitmap bitmap, String path) {
		// On IOException the failure is only printed. No scan or refresh happens, and the caller
		// is not told.
		try {
			BitmapFiles.saveBitmap(bitmap, path);
			DensityUtil.scanFiles(WFApp.getInstance(), new String[] {path}, true);
			notifyPhotoChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enters a recorded video into the media store with its duration in ms (the album list only
	 * shows videos longer than 0), then refreshes the albums like a saved photo does.
	 */
	public static void addVideo(String path, long duration) {
		File file = new File(path);
		// The MIME type comes from the lower-cased file extension. An unknown or missing extension
		// gives null, which falls back to video/mp4 below.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, path);
		values.put(MediaStore.Video.Media.TITLE, file.getName());
		values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/mp4");
		values.put(MediaStore.Video.Media.SIZE, file.length());
		// The media store keeps DATE_MODIFIED in seconds, so the millisecond value is divided by
		// 1000; for example, 1500000 ms becomes 1500.
		values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000L);
		values.put(MediaStore.Video.Media.DURATION, duration);
		WFApp.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		notifyPhotoChanged();
	}

	public static void updatePhotoTime(String file, long time) {
		DensityUtil.setDateModified(WFApp.getInstance(),
				new String[] {file}, new long[] {time});
		notifyPhotoChanged();
	}
}
