package com.galnovio.wonderfie.photo;

import android.graphics.Bitmap;
import android.os.Bundle;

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
		// listFiles returns null when the folder is missing or unreadable. In that case an empty
		// list is returned.
		File[] files = folder.listFiles(new PhotoFileFilter());
		if (files != null) {
			for (File file : files) {
				photos.add(file);
			}
			// Sorted newest first by last-modified time.
			Collections.sort(photos, new FileModifiedComparator());
		}

		return photos;
	}
	
	/**
	 * Clears the cached albums before preloading so the preload sees the change, then broadcasts a
	 * refresh.
	 */
	public static void notifyPhotoChanged() {
		AlbumManager.clearAlbums();
		AlbumManager.startPreload();
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.photo.refresh", (Bundle) null);
	}
	
	public static void savePhoto(Bitmap bitmap, String path) {
		try {
			BitmapFiles.saveBitmap(bitmap, path);
			DensityUtil.scanFiles(WFApp.getInstance(), new String[] {path}, true);
			notifyPhotoChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void updatePhotoTime(String file, long time) {
		DensityUtil.setDateModified(WFApp.getInstance(),
				new String[] {file}, new long[] {time});
		notifyPhotoChanged();
	}
}
