/*
 * Looks up the current Instagram user using the token saved under "Instagram_Token" in the private
 * "data" preferences. It returns the parsed JSON body, or null when the request fails or the body
 * is not valid JSON, so callers must check for null.
 */
package com.galnovio.wonderfie.member.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.network.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instagram 工具
 */
public final class InstagramHelper {

    /**
     * 获取用户信息
     */
    public static JSONObject fetchInstagramUser() {

        SharedPreferences m_preferences = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing token becomes an empty string and is still sent in the query.
        String m_accessToken = m_preferences.getString("Instagram_Token", "");

        String urlStr = "https://api.instagram.com/v1/users/self?access_token=" + m_accessToken;

        HttpRequest request = new HttpRequest(urlStr);

        JSONObject jsonObject = null;

        request.execute();

        // A failed request skips parsing, leaving the null result.
        if (!request.isFailed()) {

            try {
                String responseString = request.getResponseText();

                jsonObject = new JSONObject(responseString);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return jsonObject;
    }

}
