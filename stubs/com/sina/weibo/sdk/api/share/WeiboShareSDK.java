/*
 * Stand-in for the Weibo SDK's share entry point. The handle talks to the Weibo app
 * (com.sina.weibo): it supports the share API when that package is installed, and a request is
 * an intent to it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = isWeiboAppSupportAPI();
                return registered;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                if (!registered) {
                    return false;
                }
                Bundle bundle = new Bundle();
                request.message.mediaObject.toBundle(bundle);
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("_weibo_appKey", appKey);
                intent.putExtra("_weibo_transaction", request.transaction);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
