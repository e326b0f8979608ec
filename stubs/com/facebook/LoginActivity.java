/*
 * Stand-in for the Facebook SDK 3.x login screen (com.facebook.LoginActivity). The app only probes
 * for this class (MemberAvatar.isFacebookAvailable). The stand-in sign-in reads the account from
 * here: the Facebook user (id, name, gender...) that the person signing in enters. While it is
 * null, the person cancels the sign-in.
 */
package com.facebook;

import android.app.Activity;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    /** The Graph "me" object of the person who signs in next; null cancels the sign-in. */
    public static JSONObject account;
}
