package com.galnovio.wonderfie.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents the app sends to other apps: a browser for links, the gallery, the camera and the
 * crop screen for a profile photo. The image requests come back to the activity's
 * onActivityResult with the request codes below (MemberProfileFragment handles them).
 */
public final class BrowserUtil {

    /** Request code of pickImage: the picked image's Uri is the result data. */
    private static final int REQUEST_PICK_IMAGE = 500;
    /** Request code of captureImage: the photo is in the Uri that method returned. */
    private static final int REQUEST_CAPTURE_IMAGE = 501;
    /** Request code of cropImage: the crop is in the output Uri given to it. */
    private static final int REQUEST_CROP_IMAGE = 503;

    private BrowserUtil() {
    }

    /**
     * Opens the url in the app that views it (a browser for web links).
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Lets the user pick an image from the gallery.
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Starts the camera app to take a photo into a new file in the app's external cache dir.
     *
     * @return the Uri of that file, to read once the result arrives
     */
    public static Uri captureImage(Activity activity) {
        File file = new File(activity.getExternalCacheDir(),
                "capture_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        return uri;
    }

    /**
     * Asks the system crop screen to cut a square from the source image and write it to output.
     */
    public static void cropImage(Activity activity, Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }
}
