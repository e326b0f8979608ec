/*
 * Handles Twitter sign-in state and user lookup using the token and secret stored under
 * "twitter_Token" and "twitter_TokenSecret" in the private "data" preferences. authorize delivers
 * null at once when both are stored; otherwise it opens TwitterAuthDialog, whose finish event
 * delivers null the same way. fetchUser combines the app's consumer key and secret with the stored
 * token to query the user through twitter4j.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.member.social.web.TwitterAuthDialog;
import com.galnovio.wonderfie.util.MessageCallback;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter 工具
 */
public final class TwitterHelper {

    /**
     * 授权
     */
    public final void authorize(Activity activity, MessageCallback callback) {

        SharedPreferences m_preferences = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        String twitter_Token = m_preferences.getString("twitter_Token", "");
        String twitter_TokenSecret = m_preferences.getString("twitter_TokenSecret", "");

        // Both values must be non-empty; a token without its secret still leads to the dialog.
        boolean logged = !TextUtils.isEmpty(twitter_Token) && !TextUtils.isEmpty(twitter_TokenSecret);

        if (logged) {

            // callback must not be null on this path; it is called without a check.
            callback.deliver(null);

        } else {

            // 显示授权对话框
            TwitterAuthDialog dialog = new TwitterAuthDialog(activity, new TwitterLoginListener2(callback));

            dialog.show();

        }
    }

    /**
     * 获取AccessToken
     */
    public static AccessToken loadToken() {
        SharedPreferences preferences = WFApp.getInstance().getSharedPreferences("data",
                Context.MODE_PRIVATE);
        String token = preferences.getString("twitter_Token", "");
        String secret = preferences.getString("twitter_TokenSecret", "");
        // Missing values become empty strings, so an AccessToken is returned even when nothing is
        // stored.
        return new AccessToken(token, secret);
    }

    /**
     * 获取用户信息
     */
    public final User fetchUser() {

        String key = MemberConfig.TWITTER_APP_KEY;

        String secret = MemberConfig.TWITTER_APP_SECRET;

        AccessToken token = loadToken();

        ConfigurationBuilder builder = new ConfigurationBuilder();

        builder.setOAuthConsumerKey(key);

        builder.setOAuthConsumerSecret(secret);

        builder.setOAuthAccessToken(token.getToken());

        builder.setOAuthAccessTokenSecret(token.getTokenSecret());

        Configuration configuration = builder.build();

        Twitter twitter = new TwitterFactory(configuration).getInstance();

        User user = null;

        try {

            // getId and showUser are synchronous twitter4j calls, and any exception from either
            // makes the method return null.
            long userId = twitter.getId();

            user = twitter.showUser(userId);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return user;
    }

}
