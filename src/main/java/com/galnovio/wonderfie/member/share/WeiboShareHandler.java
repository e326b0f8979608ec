/*
 * Shares to Weibo through the Sina SDK using the ShareDialog's state. Both branches create the
 * share API with the configured app key, register the app, and send a SendMessageToWeiboRequest
 * only when the installed Weibo app supports the API. When it does not, nothing is sent and this
 * method gives no feedback. The image branch decodes the full image, while the web page branch
 * sends title, text, link and a small thumbnail.
 */
package com.galnovio.wonderfie.member.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

final class WeiboShareHandler implements MessageCallback {
    final ShareDialog controller;

    WeiboShareHandler(ShareDialog controller) {
        this.controller = controller;
    }

    @Override
    public final void deliver(Message msg) {
        // share mode 1 posts a single image, any other mode posts a web page
        if (controller.mode == 1) {
            Activity activity = controller.activity;
            String imageSource = controller.imageSource;
            MessageCallback shareHook = new WeiboImageShareHook(this);
            MessageCallback cancelHook = new WeiboImageCancelHook(this);
            IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, MemberConfig.SINA_APP_KEY);
            api.registerApp();
            if (api.isWeiboAppSupportAPI()) {
                try {
                    // decodeBitmap takes an Object, so the path is passed as one; any exception
                    // here or in building or sending the request is only printed, and a failure
                    // before sendRequest means nothing is sent.
                    Bitmap image = new ImageDisplayer().decodeBitmap((Object) imageSource);
                    WeiboMessage weiboMessage = new WeiboMessage();
                    ImageObject imageObject = new ImageObject();
                    // getBitmap hands back the bitmap the drawable was built from, so the SDK
                    // receives the decoded image.
                    imageObject.setImageObject(new BitmapDrawable(WFApp.getInstance().getResources(), image).getBitmap());
                    weiboMessage.mediaObject = imageObject;
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    // The current time in milliseconds, as a string, tags the request; for
                    // example, 123456 becomes "123456".
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    api.sendRequest(activity, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The return keeps mode 1 from falling through into the web page branch below.
            return;
        }
        Activity activity = controller.activity;
        String title = controller.title;
        String text = controller.getShareText();
        String url = controller.link;
        String imageSource = controller.imageSource;
        MessageCallback shareHook2 = new WeiboWebpageShareHook(this);
        MessageCallback cancelHook2 = new WeiboWebpageCancelHook(this);
        IWeiboShareAPI api2 = WeiboShareSDK.createWeiboAPI(activity, MemberConfig.SINA_APP_KEY);
        api2.registerApp();
        if (api2.isWeiboAppSupportAPI()) {
            WeiboMessage weiboMessage2 = new WeiboMessage();
            WebpageObject webpageObject = new WebpageObject();
            // A fresh GUID identifies each web page object, so two shares of the same link are
            // distinct objects.
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = title;
            webpageObject.description = text;
            // The thumbnail is decoded toward a 64 by 96 target size; unlike the image branch,
            // this branch has no try, so a failure here propagates out of deliver.
            webpageObject.setThumbImage(new ImageDisplayer().decodeBitmapWithOptions(imageSource, new ImageSize(64, 96)));
            webpageObject.actionUrl = url;
            // The share text serves as both the description and the default text.
            webpageObject.defaultText = text;
            weiboMessage2.mediaObject = webpageObject;
            SendMessageToWeiboRequest request2 = new SendMessageToWeiboRequest();
            request2.transaction = String.valueOf(System.currentTimeMillis());
            request2.message = weiboMessage2;
            api2.sendRequest(activity, request2);
        }
    }
}
