package com.torrodor.devicecheck;

import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;

/**
 * The folders the camera screens write to. The Mains set them when they start; CameraView writes
 * videos under recordDir and their thumbnails under thumbDir.
 */
public final class AppInit {
    public static String rootDir;
    public static String imageDir;
    public static String cacheDir;
    public static String captureDir;
    public static String thumbDir;
    public static String recordDir;
    public static String photoDir;

    private AppInit() {
    }

    /**
     * Points every folder at the app's default storage, so a screen that has not set its own
     * folders yet still writes somewhere.
     */
    public static void initialize() {
        String root = StoragePaths.getRootDir();
        setPaths(root, StoragePaths.getImageDir(), StoragePaths.getCacheDir(), StoragePaths.getCaptureDir(),
                root + "ImageIcon", root + "Capture", StoragePaths.getCaptureDir());
    }

    /**
     * Sets the folders and creates the ones that do not exist yet.
     */
    public static void setPaths(String root, String image, String cache, String capture, String thumb,
                                String record, String photo) {
        rootDir = root;
        imageDir = image;
        cacheDir = cache;
        captureDir = capture;
        thumbDir = thumb;
        recordDir = record;
        photoDir = photo;

        String[] dirs = {root, image, cache, capture, thumb, record, photo};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }
}
