package com.galnovio.wonderfie.member.social.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Shares to WhatsApp with a send intent addressed to its package. Each call returns false, and
 * sends nothing, when WhatsApp is not installed.
 */
public final class WhatsAppHelper {

    private static final String PACKAGE = "com.whatsapp";

    private static boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean shareText(Activity activity, String text) {
        if (!isInstalled(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
        return true;
    }

    /**
     * The caption goes with the image as its text.
     */
    public static boolean shareImage(Activity activity, Uri image, String caption) {
        if (!isInstalled(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        activity.startActivity(intent);
        return true;
    }
}
