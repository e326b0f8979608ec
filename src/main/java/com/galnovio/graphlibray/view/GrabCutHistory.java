/*
 * Stores the undo history of a cut-out edit as numbered files in one directory: bitmap_N.png per
 * step, optional mask_N.png and dash_N.png, plus landmark and filename text files. currentStep is
 * the step shown and maxStep is the newest step redo can reach. undo and redo only move
 * currentStep between 0 and maxStep, and every load method reads the files of currentStep.
 * saveStep writes step currentStep+1 and makes it the newest. Static helpers manage per-image
 * cache directories under the app's files directory, each named by an image's base name.
 */
package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galnovio.graphlibray.jni.NativeBase;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public final class GrabCutHistory extends NativeBase {

	private String directory;
	private String bitmapPattern;
	private String maskPattern;
	private String dashPattern;

	/**
	 * saveStep numbers files from currentStep + 1, so from a fresh history the first image written
	 * is bitmap_1.png.
	 */
	private int currentStep = 0;
	private int maxStep = 0;
	// The step last written out as a result; 0 when none was in this run.
	private int savedIndex = 0;
	/**
	 * Notified only by saveStep, not by undo, redo or saveMaskAndDash.
	 */
	private OnHistoryChangeListener listener;

	/**
	 * The path is joined directly to file names, so it must end with a separator: "/x/cut/" gives
	 * "/x/cut/bitmap_3.png" for step 3. The directory is created if missing.
	 */
	public GrabCutHistory(String fileStorageDirectory) {
		directory = fileStorageDirectory;
		File grabCutPath = new File(directory);
		if (!grabCutPath.exists()) {
			grabCutPath.mkdirs();
		}
		bitmapPattern = directory + "bitmap_%d.png";
		maskPattern = directory + "mask_%d.png";
		dashPattern = directory + "dash_%d.png";
	}

	/**
	 * Returns the file name without its last extension, so "/a/photo.v2.png" gives "photo.v2";
	 * null or empty input gives "". The name must contain a dot, otherwise lastIndexOf returns -1
	 * and substring throws.
	 */
	public static String getBaseName(String filepath) {
		String baseName;
		if (TextUtils.isEmpty(filepath)) {
			baseName = "";
		} else {
			String tmpName = new File(filepath).getName();
			baseName = tmpName.substring(0, tmpName.lastIndexOf("."));
		}
		return baseName;
	}

	/**
	 * Deletes each cache subdirectory whose "<name>.png" no longer exists in the image directory,
	 * so caches survive only for images still present. A missing cache root makes listFiles return
	 * null, and nothing is deleted.
	 */
	public static void clearStaleCaches(Context context) {
		File[] cachesDir = new File(getCacheDir(context)).listFiles();
		String pathPrefix = StoragePaths.getImageDir();
		if (cachesDir != null) {
			for (File cacheDir : cachesDir) {
				if (cacheDir.isDirectory() && !new File(pathPrefix + cacheDir.getName() + ".png").exists()) {
					BitmapUtil.deleteDirectory(cacheDir);
				}
			}
		}
	}

	/**
	 * Root of the per-image cache directories inside the app's private files directory.
	 */
	private static String getCacheDir(Context context) {
		return context.getFilesDir() + "/grubcut/";
	}

	/**
	 * True only when the cache holds filename.txt and the path recorded in it names an existing
	 * file, so a cache whose source image was removed counts as absent.
	 */
	public static boolean hasCache(Context context, String filepath) {
		String baseName = getBaseName(filepath);
		String cacheDir = getCacheDir(context) + baseName + "/";
		String filenameTxt = cacheDir + "filename.txt";
		if (new File(filenameTxt).exists()) {
			String originalImage = StoragePaths.readText(filenameTxt, true);
			return !TextUtils.isEmpty(originalImage) && new File(originalImage).exists();
		}
		return false;
	}

    /**
     * Uses the application instance as context, so callers need not pass one; the directory is
     * chosen by the file's base name.
     */
    public static void deleteCache(String filePath){
        String dir = getBaseName(filePath);
        BitmapUtil.clearDirectory(new File(getCacheDir(WFApp.getInstance()) + dir), false);
    }

	/**
	 * Sets both the current and the newest step, so after restoring at step n undo can go back but
	 * redo stays off until a new step is saved.
	 */
	public void setCurrentStep(int step) {
		currentStep = step;
		maxStep = step;
	}

	/**
	 * Example: after undoing from maxStep 5 to currentStep 2, a save overwrites bitmap_3.png and
	 * sets both counters to 3, so steps 4 and 5 can no longer be reached by redo.
	 */
	public void saveStep(Bitmap bitmap, Mat mask, Bitmap dash) {
		int step = currentStep + 1;
		try {
			BitmapFiles.saveBitmap(bitmap, String.format(bitmapPattern, step));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Counters advance only after the image is on disk; if that write throws IOException, the
		// method returned above and the history is unchanged.
		currentStep = step;
		maxStep = currentStep;
		// A null mask deletes any older mask file of this number, which may remain from a dropped
		// redo branch, so it is never loaded with the new image.
		if (mask != null) {
			Imgcodecs.imwrite(String.format(maskPattern, currentStep), mask);
		} else {
			File maskFile = new File(String.format(maskPattern, currentStep));
			if (maskFile.exists()) {
				maskFile.delete();
			}
		}
		if (dash != null) {
			try {
				BitmapFiles.saveBitmap(dash, String.format(dashPattern, currentStep));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File dashFile = new File(String.format(dashPattern, currentStep));
			if (dashFile.exists()) {
				dashFile.delete();
			}
		}
		// Called last, after every file of the new step has been written.
		if (listener != null) {
			listener.onChanged();
		}
	}

	/**
	 * Returns a mutable ARGB_8888 copy of the current step, or null when the file cannot be
	 * decoded or memory runs out.
	 */
	public Bitmap loadBitmap() {
		Bitmap bitmap = null;
		try {
			Bitmap readOnlyBitmap = BitmapFactory.decodeFile(String.format(bitmapPattern, currentStep));
            if (readOnlyBitmap != null) {
                // Decoded bitmaps are immutable, so a mutable ARGB_8888 copy is made and the
                // decoded one is recycled at once to free its memory.
                bitmap = readOnlyBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapUtil.recycle(readOnlyBitmap);
            }
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the dash image of the current step as decoded, or null when no dash file exists for
	 * that step or memory runs out.
	 */
	public Bitmap loadDash() {
		Bitmap dash = null;
		try{
			dash =  BitmapFactory.decodeFile(String.format(dashPattern, currentStep));
		} catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		return dash;
	}

	/**
	 * Steps back, stopping at 0; files are untouched, so redo can return to them.
	 */
	public void undo() {
		if (currentStep != 0) {
			currentStep--;
		}
	}

	/**
	 * Steps forward, stopping at maxStep, the newest saved step.
	 */
	public void redo() {
		if (currentStep != maxStep) {
			currentStep++;
		}
	}

	/**
	 * hasChanges compares this with currentStep, so undoing away from the saved step or saving a
	 * new one makes it true, and returning to it makes it false.
	 */
	public void setSavedIndex(int step) {
		savedIndex = step;
	}

	/**
	 * True when the shown step is not the one last saved.
	 */
	public boolean hasChanges() {
		return currentStep != savedIndex;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	/**
	 * Path of the current step's mask, which may not exist if that step was saved without one.
	 */
	public String getMaskPath() {
		return String.format(maskPattern, currentStep);
	}

	/**
	 * Counts every file whose name contains "bitmap", including steps beyond maxStep left behind
	 * by undo. Returns 0 when the directory cannot be listed.
	 */
	public int countBitmaps() {
		String[] filenames = new File(directory).list(new BitmapFileFilter(this));
		return filenames == null ? 0 : filenames.length;
	}

	public boolean canUndo() {
		return currentStep != 0;
	}

	public boolean canRedo() {
		return currentStep != maxStep;
	}

	public void setListener(OnHistoryChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		// Only files are removed; currentStep and maxStep keep their values.
		BitmapUtil.clearDirectory(new File(directory), false);
	}

	/**
	 * 保存关键点
	 */
	public void saveLandmarks(float[] xys) {
		// Arrays.toString gives "[1.0, 2.5]". Removing the last character and then the first
		// leaves "1.0, 2.5", which is written to landmarks_<step> with no extension.
		StringBuilder landmarks = new StringBuilder(Arrays.toString(xys));
		landmarks.deleteCharAt(landmarks.length() - 1).deleteCharAt(0);
		StoragePaths.writeText(directory + "landmarks_" + currentStep, landmarks.toString());
	}

	public float[] loadLandmarks() {
		// Reads the file for currentStep, so landmarks must have been saved at that same step
		// number.
		String landmarks = StoragePaths.readString(directory + "landmarks_" + currentStep);
		String[] landmarkArr = landmarks.split(",");
		float[] xys = new float[landmarkArr.length];
		for (int i = 0; i < landmarkArr.length; i++) {
			// Float.valueOf ignores the space that follows each comma in the saved text.
			xys[i] = Float.valueOf(landmarkArr[i]);
		}
		return xys;
	}

	/**
	 * 保存原始文件路径
	 */
	public void saveFilename(String originalPath) {
		// hasCache and loadFilename read this file, and deleteUnusedFiles keeps it.
		StoragePaths.writeText(directory + "filename.txt", originalPath);
	}

	/**
	 * 读取原始文件路径
	 */
	public String loadFilename() {
		String filenameTxt = directory + "filename.txt";
		// Empty string when no path was saved, so callers can test the result with isEmpty.
		return new File(filenameTxt).exists() ? StoragePaths.readText(filenameTxt, true) : "";
	}

	/**
	 * 保存mask跟dash
	 */
	public void saveMaskAndDash(Mat mask, Bitmap dash) {
		// Same mask and dash handling as saveStep, but it overwrites the current step in place,
		// without moving the counters or notifying the listener.
		if (mask != null) {
			Imgcodecs.imwrite(String.format(maskPattern, currentStep), mask);
		} else {
			File maskFile = new File(String.format(maskPattern, currentStep));
			if (maskFile.exists()) {
				maskFile.delete();
			}
		}
		if (dash != null) {
			try {
				BitmapFiles.saveBitmap(dash, String.format(dashPattern, currentStep));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File dashFile = new File(String.format(dashPattern, currentStep));
			if (dashFile.exists()) {
				dashFile.delete();
			}
		}
	}

	/**
	 * 清除无用缓存文件
	 */
	public void deleteUnusedFiles(int resultCount) {
		// Keeps the step files numbered 1 to resultCount plus filename.txt and org.png, and
		// deletes every other file. Example: resultCount 2 keeps bitmap, mask and dash 1 and 2,
		// but deletes bitmap_3.png and every landmarks_N file. With resultCount 0 only the two
		// named files stay.
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= resultCount; i++) {
			names.add(String.format("bitmap_%d.png", i));
			names.add(String.format("mask_%d.png", i));
			names.add(String.format("dash_%d.png", i));
		}
		names.add("filename.txt");
		names.add("org.png");
		File[] files = new File(directory).listFiles();
		if (files != null) {
			for (File file : files) {
				if (!names.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}

    public String getDirectory() {
        return directory;
    }
}
