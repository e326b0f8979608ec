/*
 * Runs on a worker thread and registers the user from the Weibo user info JSON; each path ends in
 * one deliverResult call.
 */
package com.galnovio.wonderfie.member.social;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfiemember.R;

import org.json.JSONObject;

/**
 * Registers the Weibo user from weiboLogin's user info and hands the result to
 * SocialLoginManager.deliverResult().
 */
final class WeiboProfileTask implements Runnable {

    final WeiboLoginListener parent;

    WeiboProfileTask(WeiboLoginListener weiboLoginListener) {
        this.parent = weiboLoginListener;
    }


    @Override
    public void run() {
        // A null user info skips the try and is reported below as a network error.
        JSONObject userInfo = this.parent.flow.weiboLogin.getUserInfo();
        if (userInfo != null) {
            try {
                // The id is the login type, a hash and the Weibo id. The gender is upper-cased as
                // given, so "m" becomes "M". A missing field makes getString throw.
                LoadResult registerWithProfile = MemberApi.registerWithProfile(MemberManager.LOGIN_TYPE_SINA + "#" + userInfo.getString("id"), userInfo.getString("name"), userInfo.getString("gender").toUpperCase(), "", "", userInfo.getString("avatar_large"), MemberManager.LOGIN_TYPE_SINA);
                SocialLoginManager.deliverResult(this.parent.flow, registerWithProfile);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                SocialLoginManager.deliverResult(this.parent.flow, ResponseHandler.unknownError());
                return;
            }
        }
        SocialLoginManager.deliverResult(this.parent.flow, ResponseHandler.errorResult(WFApp.getInstance().getString(R.string.wf_basic_network_error)));
    }
}
