/*
 * Registers a QQ user from a reply message: msg.obj holds the user info JSON, the message's data
 * Bundle holds the openid, and the result goes to the manager from this worker thread.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONObject;

final class QqProfileTask implements Runnable {

    final QqUserInfoCallback parent;
    final Message message;

    QqProfileTask(QqUserInfoCallback qqUserInfoCallback, Message message) {
        this.parent = qqUserInfoCallback;
        this.message = message;
    }


    @Override
    public void run() {
        JSONObject userInfo = (JSONObject) this.message.obj;
        Logger.log(getClass(), "qq result:" + userInfo);
        // The id is the login type, a hash and the openid, and a missing openid becomes the text
        // "null". A gender equal to "女" maps to F, and anything else, including a missing value,
        // maps to M. A missing nickname or avatar URL becomes an empty string.
        LoadResult loadResult = MemberApi.registerWithProfile(MemberManager.LOGIN_TYPE_QQ + "#" + this.message.getData().getString("openid"), DensityUtil.optJsonString(userInfo, "nickname", ""), "女".equalsIgnoreCase(DensityUtil.optJsonString(userInfo, "gender", "")) ? "F" : "M", "", "", DensityUtil.optJsonString(userInfo, "figureurl_qq_2", ""), MemberManager.LOGIN_TYPE_QQ);
        SocialLoginManager.deliverResult(this.parent.parent.flow, loadResult);
    }
}
