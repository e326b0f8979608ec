/*
 * Runs on a worker thread and turns the Instagram user response into a registration result or an
 * error result; each path ends with one deliverResult call.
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
 * Registers the Instagram user and hands the result to SocialLoginManager.deliverResult().
 */
final class InstagramProfileTask implements Runnable {

    final InstagramLoginListener parent;

    InstagramProfileTask(InstagramLoginListener instagramLoginListener) {
        this.parent = instagramLoginListener;
    }


    @Override
    public void run() {
        LoadResult result;
        // A null response is treated as a network failure and reported with the network error
        // string.
        JSONObject response = InstagramHelper.fetchInstagramUser();
        if (response != null) {
            try {
                if (response.has("meta")) {
                    // Only meta.code 200 counts as success; for example, code 400 takes the
                    // error_message branch.
                    if (response.getJSONObject("meta").getInt("code") == 200) {
                        JSONObject data = response.getJSONObject("data");
                        // The id is the login type, a hash and the Instagram id; gender and the
                        // two following arguments are passed as empty strings.
                        result = MemberApi.registerWithProfile(MemberManager.LOGIN_TYPE_INSTAGRAM + "#" + data.getString("id"), data.getString("username"), "", "", "", data.getString("profile_picture"), MemberManager.LOGIN_TYPE_INSTAGRAM);
                    } else {
                        // error_message is read at the top level; if it is absent, getString
                        // throws and the catch sends the unknown error.
                        result = ResponseHandler.errorResult(response.getString("error_message"));
                    }
                } else {
                    result = ResponseHandler.errorResult(response.getString("error_message"));
                }
                SocialLoginManager.deliverResult(this.parent.flow, result);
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
