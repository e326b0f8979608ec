/*
 * Stand-in for the Facebook SDK 3.x native share dialog. The dialog can be presented when the
 * Facebook app (com.facebook.katana) is installed; presenting it sends the share to that app for
 * a result.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * The dialog here is a plain ACTION_SEND intent to the Facebook app, with each field as an extra,
 * rather than the SDK's platform-protocol call.
 */
public class FacebookDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final int REQUEST_CODE = 64207;

    public enum ShareDialogFeature {
        SHARE_DIALOG, PHOTOS
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static final class PendingCall {
        private final String callId = UUID.randomUUID().toString();

        public String getCallId() {
            return callId;
        }

        public int getRequestCode() {
            return REQUEST_CODE;
        }
    }

    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Only checks that the app is installed; the features asked for and the app's version are
     * ignored, though the SDK checks that the installed app supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        PendingCall call = new PendingCall();
        intent.putExtra("com.facebook.platform.protocol.CALL_ID", call.getCallId());
        activity.startActivityForResult(intent, REQUEST_CODE);
        return call;
    }

    private static Intent shareIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType(type);
        return intent;
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Intent intent = shareIntent("text/plain");

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }

    public static class PhotoShareDialogBuilder {
        private final Activity activity;
        private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

        public PhotoShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> bitmaps) {
            photos.addAll(bitmaps);
            return this;
        }

        public FacebookDialog build() {
            Intent intent = shareIntent("image/*");
            intent.putParcelableArrayListExtra("photos", photos);
            return new FacebookDialog(activity, intent);
        }
    }
}
