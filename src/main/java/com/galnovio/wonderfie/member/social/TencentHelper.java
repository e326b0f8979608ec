/*
 * Drives QQ login and sharing through the Tencent SDK, each call creating an instance for
 * MemberConfig.QQ_APP_ID. login stores its listener only when a login has to start. Each share
 * builds a parameter Bundle and stores a fresh TencentShareListener. The host activity must
 * forward onActivityResult here, which hands the SDK's result data to the listener matching the
 * request code.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfiemember.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.galnovio.wonderfie.util.MessageCallback;

import java.util.ArrayList;

/**
 * QQ工具
 */
public final class TencentHelper {

    /**
     * Stays null until login starts one, and is replaced by each new login.
     */
    private IUiListener loginListener;

    /**
     * Replaced on every share, so only the latest share's result reaches a listener.
     */
    private IUiListener shareListener;

    /**
     * 创建分享侦听器
     */
    private IUiListener createShareListener(Activity activity) {
        shareListener = new TencentShareListener(this, activity);
        return shareListener;
    }

    /**
     * 处理登录与分享的返回结果
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10100 with result 10101 goes to the login listener, and only 10103 with
        // RESULT_OK to the share listener; every other combination is ignored.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        } else if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }

    /**
     * QQ登陆
     */
    public final void login(Activity activity, MessageCallback callback) {
        String appId = MemberConfig.QQ_APP_ID;

        Tencent tencent = Tencent.createInstance(appId, activity);

        // A still-valid session delivers null straight away, with no listener made and nothing
        // stored.
        if (!tencent.isSessionValid()) {

            loginListener = new TencentLoginListener(this, activity,
                    callback);

            tencent.login(activity, "all", loginListener);

        } else {

            // callback must not be null here; it is called without a check.
            callback.deliver(null);
        }
    }

    /**
     * 分享图片到QQ
     */
    public final void shareImageToQQ(Activity activity, String imagePath) {

        Tencent tencent = Tencent.createInstance(MemberConfig.QQ_APP_ID,
                activity);

        Bundle params = new Bundle();

        // The QQ image share takes a local file path under "imageLocalUrl", unlike the webpage
        // share, which takes a remote image link.
        params.putString("imageLocalUrl", imagePath);
        // 分享类型
        params.putInt("req_type", 5);
        params.putString("appName", WFApp.getInstance().getString(
                R.string.app_name));
        params.putInt("cflag", 0);

        // createShareListener also stores the listener, so onActivityResult can route this share's
        // result.
        tencent.shareToQQ(activity, params, createShareListener(activity));
    }

    /**
     * 分享网页到QQ
     */
    public final void shareWebpageToQQ(Activity activity, String title, String summary,
                                 String targetUrl, String imageUrl) {
        Tencent tencent = Tencent.createInstance(MemberConfig.QQ_APP_ID,
                activity);

        final Bundle params = new Bundle();

        // 内容为网页
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);

        // 图片链接
        params.putString("imageUrl", imageUrl);

        // 分享类型
        params.putInt("req_type", 1);

        params.putString("appName", WFApp.getInstance().getString(
                R.string.app_name));

        params.putInt("cflag", 0);

        tencent.shareToQQ(activity, params, createShareListener(activity));
    }

    /**
     * 分享图片到QZONE
     */
    public final void shareImageToQzone(Activity activity, String imagePath) {

        Tencent tencent = Tencent.createInstance(MemberConfig.QQ_APP_ID,
                activity);

        Bundle params = new Bundle();

        // Qzone takes its images as a list under "imageUrl", so the one path is wrapped in a
        // single-item list; the QQ webpage share puts a single string under the same key.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imagePath);
        params.putStringArrayList("imageUrl", imageUrls);

        // 分享类型
        params.putInt("req_type", 5);

        tencent.shareToQzone(activity, params, createShareListener(activity));
    }

    /**
     * 分享网站到QZONE
     */
    public final void shareWebpageToQzone(Activity activity, String title, String summary,
                                    String targetUrl, String imagePath) {
        Tencent tencent = Tencent.createInstance(MemberConfig.QQ_APP_ID,
                activity);

        final Bundle params = new Bundle();

        // 内容为网页
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);

        // The thumbnail path is wrapped in a one-item list, as in shareImageToQzone.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imagePath);
        params.putStringArrayList("imageUrl", imageUrls);

        // 分享类型
        params.putInt("req_type", 1);

        tencent.shareToQzone(activity, params, createShareListener(activity));
    }
}
