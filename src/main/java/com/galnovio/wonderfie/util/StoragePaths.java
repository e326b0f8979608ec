package com.galnovio.wonderfie.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * The app's folders and small file helpers.
 * <p>
 * Every folder getter creates its folder on demand and returns its path ending with '/', because
 * callers append file names directly. App data lives under the app's external files dir, or its
 * files dir when shared storage is unavailable. The two folders whose files are media-scanned
 * (camera photos and saved pictures) go to the public DCIM and Pictures folders while shared
 * storage is mounted.
 * <p>
 * Several names stand for one folder: callers were written against different names for it.
 */
public final class StoragePaths {

    private static final String APP_FOLDER = "Wonderfie";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StoragePaths() {
    }

    // ---------- folders ----------

    /**
     * Private app root: the external files dir, else the files dir.
     */
    public static String getRootDir() {
        Context context = WFApp.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensureDir(root);
    }

    /**
     * Camera shots, videos, edited photos and saved star portraits: public DCIM/Wonderfie/.
     * The camera screens list this one folder for their gallery thumbnail.
     */
    public static String getPhotoDir() {
        return publicDir(Environment.DIRECTORY_DCIM, "photo");
    }

    public static String photoDir() {
        return getPhotoDir();
    }

    public static String getPhotoDirectory() {
        return getPhotoDir();
    }

    public static String getCaptureDir() {
        return getPhotoDir();
    }

    public static String getPictureDir() {
        return getPhotoDir();
    }

    public static String getVideoDir() {
        return getPhotoDir();
    }

    public static String getFiebotDir() {
        return getPhotoDir();
    }

    /**
     * Saved pictures (GrabCut cut-outs and other saved images): public Pictures/Wonderfie/. The
     * portrait history grid lists it, ChangeBackground treats a file in it as a cut-out, and
     * GrabCut restores the session of a file in it.
     */
    public static String getHistoryDir() {
        return publicDir(Environment.DIRECTORY_PICTURES, "portrait");
    }

    public static String getSaveDir() {
        return getHistoryDir();
    }

    public static String getTempDirectory() {
        return getHistoryDir();
    }

    public static String getTempPath() {
        return getHistoryDir();
    }

    public static String getImageDir() {
        return getHistoryDir();
    }

    /**
     * Downloaded files and image caches, each named by the hash of its URL: image loader disk
     * cache, book explore images, fonts, magazine templates, member photos, photo thumbnails.
     */
    public static String getCacheDir() {
        return ensureDir(new File(getRootDir(), "cache"));
    }

    public static String getCacheDirectory() {
        return getCacheDir();
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    public static String getImageCacheDir() {
        return getCacheDir();
    }

    public static String imageCacheDir() {
        return getCacheDir();
    }

    public static String getImageCachePath() {
        return getCacheDir();
    }

    public static String getBasePath() {
        return getCacheDir();
    }

    public static String getTempDir() {
        return getCacheDir();
    }

    /**
     * Downloaded background scenes.
     */
    public static String getSceneDir() {
        return ensureDir(new File(getRootDir(), "scene"));
    }

    /**
     * The disk folder ChangeBackground's scene loader looks downloaded scene images up in (its
     * ImageDisplayer finds a URL as folder + hash(url)); this is the scene folder.
     */
    public static String getBitmapConfig() {
        return getSceneDir();
    }

    /**
     * Crash reports waiting to be sent.
     */
    public static String getCrashLogDir() {
        return ensureDir(new File(getRootDir(), "crash"));
    }

    /**
     * Images of books of type 0.
     */
    public static String getDefaultBookDir() {
        return ensureDir(new File(getRootDir(), "book/0"));
    }

    /**
     * Images of books of type 1.
     */
    public static String getSecondaryBookDir() {
        return ensureDir(new File(getRootDir(), "book/1"));
    }

    /**
     * Images of books of any other type.
     */
    public static String getFallbackBookDir() {
        return ensureDir(new File(getRootDir(), "book/other"));
    }

    /**
     * Creates every folder above.
     */
    public static void prepareDirectories() {
        getPhotoDir();
        getHistoryDir();
        getCacheDir();
        getSceneDir();
        getCrashLogDir();
        getDefaultBookDir();
        getSecondaryBookDir();
        getFallbackBookDir();
    }

    /**
     * Empties the app's cache dir (external, else internal), where screens leave temp files
     * (File.createTempFile photos, panorama frames) that nothing deletes.
     */
    public static void cleanupStorage() {
        Context context = WFApp.getInstance();
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File[] children = cache.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    // ---------- paths ----------

    /**
     * Local file of a URL under a folder: folder + hash of the URL bytes, the name
     * ImageDisplayer and FileDownloader use.
     */
    public static String getLocalPath(String dir, String url) {
        return dir + DensityUtil.hash(url.getBytes());
    }

    public static String getFilePath(String dir, String url) {
        return getLocalPath(dir, url);
    }

    public static String joinPath(String dir, String url) {
        return getLocalPath(dir, url);
    }

    public static String resolveFilePath(String dir, String url) {
        return getLocalPath(dir, url);
    }

    /**
     * A file path as the image loader's file:// URI.
     */
    public static String toFileUri(String path) {
        return "file://" + path;
    }

    // ---------- files ----------

    /**
     * Reads a UTF-8 text file, trimmed when asked. Returns null if it cannot be read.
     */
    public static String readText(String path, boolean trim) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), UTF_8);
            return trim ? text.trim() : text;
        } catch (IOException e) {
            Logger.warn(StoragePaths.class, "readText " + path + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readString(String path) {
        return readText(path, false);
    }

    public static String readFile(String path) {
        return readText(path, false);
    }

    /**
     * Copies the stream into the file, replacing it, and closes the stream.
     */
    public static boolean writeFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.warn(StoragePaths.class, "writeFile " + path + ": " + e);
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file.
     */
    public static boolean writeText(String path, String text) {
        return writeFile(new ByteArrayInputStream(text.getBytes(UTF_8)), path);
    }

    public static boolean copyFile(String source, String target) {
        try {
            return writeFile(new FileInputStream(source), target);
        } catch (IOException e) {
            Logger.warn(StoragePaths.class, "copyFile " + source + ": " + e);
            return false;
        }
    }

    /**
     * Downloads the URL to the file on the calling thread. As FileDownloader does, the data goes
     * to path + ".det" first and is renamed when complete, so an existing file is always whole.
     */
    public static boolean downloadFile(String url, String path) {
        File partial = new File(path + ".det");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn(StoragePaths.class, "download " + url + ": HTTP " + code);
                return false;
            }
            if (writeFile(connection.getInputStream(), partial.getPath())
                    && partial.renameTo(new File(path))) {
                return true;
            }
        } catch (IOException e) {
            Logger.warn(StoragePaths.class, "download " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        partial.delete();
        return false;
    }

    public static boolean download(String url, String path) {
        return downloadFile(url, path);
    }

    /**
     * Deletes the file and asks the media scanner to drop it, so album lists read from
     * MediaStore no longer show it. An empty path does nothing.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.delete()) {
            return false;
        }
        MediaScannerConnection.scanFile(WFApp.getInstance(), new String[] {path}, null, null);
        return true;
    }

    public static boolean deleteCache(String path) {
        return deleteFile(path);
    }

    // ---------- helpers ----------

    /**
     * Public folder of the given type plus Wonderfie/ while shared storage is mounted, else the
     * named folder under the private root.
     */
    private static String publicDir(String type, String privateName) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return ensureDir(new File(Environment.getExternalStoragePublicDirectory(type), APP_FOLDER));
        }
        return ensureDir(new File(getRootDir(), privateName));
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
