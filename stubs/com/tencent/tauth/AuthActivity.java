/*
 * Stand-in for the Tencent (QQ) SDK's auth screen. The app probes for this class
 * (MemberAvatar.isQqAvailable). The stand-in sign-in reads the account here: the QQ user that
 * signs in (openid, access_token, expires_in and the profile fields nickname, gender,
 * figureurl_qq_2). While it is null the person cancels.
 */
package com.tencent.tauth;

import android.app.Activity;

import org.json.JSONObject;

public class AuthActivity extends Activity {
    /** The QQ user who signs in next; null cancels. */
    public static JSONObject account;
}
