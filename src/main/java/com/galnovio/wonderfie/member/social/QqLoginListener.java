/*
 * Connects QQ login to member registration. It creates a Tencent instance for the configured app
 * id and requests user info with that instance's token. QqUserInfoCallback is given to the
 * listener as the reply's callback, and that callback starts registration on a new thread.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.os.Message;

import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.util.MessageCallback;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

/**
 * Shows the progress indicator (hideLoading runs ShowProgressTask), then asks QQ for user info.
 */
final class QqLoginListener implements MessageCallback {

    final SocialLoginManager flow;

    QqLoginListener(SocialLoginManager loginManager) {
        this.flow = loginManager;
    }


    @Override
    public void deliver(Message message) {
        flow.hideLoading();
        TencentHelper tencentHelper = flow.qqLogin;
        Activity activity = flow.activity;
        MessageCallback messageCallback = new QqUserInfoCallback(this);
        Tencent tencent = Tencent.createInstance(MemberConfig.QQ_APP_ID, activity);
        // The token is read from the Tencent instance created just above, so the request uses
        // whatever that instance holds for this app id.
        new UserInfo(activity, tencent.getQQToken()).getUserInfo(new TencentQzoneListener(tencentHelper, activity, messageCallback, tencent));
    }
}
