/*
 * Shares images and web pages to WeChat. Every share first calls registerApi, which replaces the
 * static api and stops the share when WeChat is missing or unsupported. Each share builds a
 * WXMediaMessage with a 64 by 96 thumbnail packed as PNG bytes. A failed thumbnail is logged and
 * the message goes without it. The request then goes out with a unique transaction id and a scene
 * taken from the timeline flag.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiemember.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class WeChatShareHelper {

    /**
     * Static and reassigned by every registerApi call, so all instances share the most recently
     * created API object.
     */
    public static IWXAPI api;

    private String appId;

    private String appSecret;

    public WeChatShareHelper() {
        appId = MemberConfig.WECHAT_APP_KEY;
        appSecret = MemberConfig.WECHAT_APP_SECRET;
    }

    private static String createTransactionId(String type) {
        // The id is the type followed by the millisecond clock, for example "img" then the current
        // millis, so two shares of one type in the same millisecond get the same id.
        return type + System.currentTimeMillis();
    }

    private static void showShareFailedToast() {
        Toast.makeText(
                WFApp.getInstance(),
                WFApp.getInstance().getString(
                        R.string.wf_member_share_failed), Toast.LENGTH_LONG)
                .show();
    }

    private static byte[] compressBitmap(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // The bitmap is recycled here, so callers must not use it after passing it in.
        bitmap.recycle();

        byte[] data = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param timeline 是否分享到朋友圈
     * @param filePath 图片本地地址
     */
    public final void shareImage(Activity activity, boolean timeline, String filePath) {

        if (!registerApi(activity)) {
            return;
        }

        File file = new File(filePath);

        // A missing file ends the share silently, without a toast.
        if (file.exists()) {

            WXImageObject object = new WXImageObject();

            object.imagePath = filePath;

            WXMediaMessage message = new WXMediaMessage();

            message.mediaObject = object;

            try {

                // If the thumbnail fails, the error is logged and the image is still shared, just
                // without thumbData.
                try {

                    ImageDisplayer displayer = new ImageDisplayer();

                    // A null bitmap makes compressBitmap throw, which the inner catch turns into a
                    // message without a thumbnail.
                    Bitmap bitmap = displayer.decodeBitmapWithOptions(filePath, new ImageSize(64, 96));

                    message.thumbData = compressBitmap(bitmap);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();

                req.transaction = createTransactionId("img");

                req.message = message;

                // timeline true gives scene 1 and false gives scene 0.
                req.scene = timeline ? 1 : 0;

                // A false return from sendReq, or any exception in the block, shows the
                // share-failed toast.
                boolean sendResult = api.sendReq(req);

                if (!sendResult) {
                    showShareFailedToast();
                }

            } catch (Exception e) {

                e.printStackTrace();
                showShareFailedToast();
            }
        }
    }

    /**
     * 分享网页
     *
     * @param activity
     * @param timeline    是否分享到朋友圈
     * @param webUrl
     * @param title
     * @param description
     * @param thumbPath
     */
    public final void shareWebpage(Activity activity, boolean timeline, String webUrl, String title,
                                   String description, String thumbPath) {
        if (!registerApi(activity)) {
            return;
        }

        WXWebpageObject object = new WXWebpageObject();

        object.webpageUrl = webUrl;

        WXMediaMessage msg = new WXMediaMessage(object);

        msg.title = title;

        msg.description = description;

        try {

            ImageDisplayer displayer = new ImageDisplayer();

            // The same thumbnail handling as shareImage: a failure leaves thumbData unset and the
            // page is still shared.
            Bitmap bitmap = displayer.decodeBitmapWithOptions(thumbPath, new ImageSize(64, 96));

            msg.thumbData = compressBitmap(bitmap);

        } catch (Exception e) {

            e.printStackTrace();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = createTransactionId("webpage");

        req.message = msg;

        req.scene = timeline ? 1 : 0;

        // Unlike shareImage, this send is not wrapped in a try, so only a false return shows the
        // toast.
        boolean sendResult = api.sendReq(req);

        if (!sendResult) {
            showShareFailedToast();
        }
    }

    /**
     * 注册客户端APP
     */
    public final boolean registerApi(Activity activity) {
        // Built with checkSignature false and stored in the static field before the support check,
        // so even a failed check leaves it replaced.
        api = WXAPIFactory.createWXAPI(activity, appId, false);

        // Both checks must pass. Otherwise a dialog explains the problem and the share methods
        // return early.
        boolean supported = api.isWXAppInstalled() && api.isWXAppSupportAPI();

        if (!supported) {

            ActionDialog dialog = new ActionDialog(activity);
            dialog.setMessage(activity.getString(R.string.wf_member_share_wechat_error));
            dialog.setSecondaryButton(android.R.string.ok, null);
            dialog.show();

            return false;
        }

        // The share goes on only if registerApp also succeeds; a false return stops it with no
        // dialog.
        return api.registerApp(appId);
    }
}
