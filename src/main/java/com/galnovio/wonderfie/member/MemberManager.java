/*
 * Keeps the member session in memory and mirrors it to the private "meminfo" SharedPreferences
 * file. The session holds the login type, the login info and member info as JSON strings, and an
 * isLogin flag, all loaded once when the singleton is first created. MemberApi and SmsMemberApi
 * write server responses in through saveLoginData and saveMemInfo, and the getters parse fields
 * out of the stored member JSON on each call. The logged-in flag changes only through
 * onLoginSuccess and onLogout, which also broadcast an app action and run each class named in
 * IMemberTrigger.triggers.
 */
package com.galnovio.wonderfie.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class MemberManager {

	private static MemberManager instance;
	
	public static String LOGIN_TYPE_SYSTEM = "system";
	public static String LOGIN_TYPE_SINA = "sina";
	public static String LOGIN_TYPE_GOOGLEPLUS = "googleplus";
	public static String LOGIN_TYPE_QQ = "qq";
	public static String LOGIN_TYPE_TWITTER = "twitter";
	public static String LOGIN_TYPE_FB = "fb";
	public static String LOGIN_TYPE_INSTAGRAM = "instagram";
	public static String LOGIN_TYPE_WX = "wx";
	
	/**
	 * Kept apart from the stored login data: saving a response does not set this flag, and logging
	 * out clears only this flag.
	 */
	private boolean loggedIn = false;
	private SharedPreferences prefs;
	private String loginType;
	private String loginInfo;
	private String memInfo;
	
	private MemberManager() {
		prefs = WFApp.getInstance().getSharedPreferences("meminfo",
				Context.MODE_PRIVATE);
		loginType = prefs.getString("logintype", "");
		loginInfo = prefs.getString("logininfo", "");
		memInfo = prefs.getString("meminfo", "");
		loggedIn = prefs.getBoolean("isLogin", false);
	}
	
	public static MemberManager getInstance() {
		if (instance == null) {
			instance = new MemberManager();
		}
		return instance;
	}
	
	// ---------- Getter Methods ----------
	
	public final String getMemInfoField(String field) {
		// Parses memInfo again on every call. An empty or unparsable memInfo gives "", and a
		// missing field gives the "" default as well.
		String value;
		if (TextUtils.isEmpty(memInfo)) {
			value = "";
		} else {
			try {
				value = DensityUtil.getJsonString(new JSONObject(memInfo),
						field, "");
			} catch (JSONException e) {
				e.printStackTrace();
				value = "";
			}
		}
		return value;
	}
	
	public final String getLoginInfo() {
		return loginInfo;
	}

	public final String getUserNbr() {
		// Gives "" while logged out, even when member info is still stored from an earlier
		// session; getUserId follows the same rule.
		return loggedIn ? getMemInfoField("UserNbr") : "";
	}
	
	public final String getUserId() {
		return loggedIn ? getMemInfoField("userid") : "";
	}
	
	public final boolean isPublic() {
		// True when logged out, or when public_yn is exactly "1"; any other value, including a
		// missing one, makes a logged-in member non-public.
		return !loggedIn || "1".equals(getMemInfoField("public_yn"));
	}
	
	public final String getSystemMemberId() {
		return prefs != null ? prefs.getString("system_memberId", "") : "";
	}
	
	public final String getLoginType() {
		return loginType;
	}
	
	public final boolean isThirdPartyLogin() {
		// Any non-empty type other than "system" counts as third party, so "sina" or "fb" give
		// true, and an empty type gives false.
		return !TextUtils.isEmpty(loginType)
				&& !loginType.equals("system");
	}
	
	// ---------- Save Methods ----------
	
	public final void saveLoginData(String loginType, String data) {
		// The type is taken even if data fails to parse. Keys missing from data keep their
		// previous values, and those values are written back to preferences.
		this.loginType = loginType;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("logininfo")) {
				loginInfo = jsonObject.getString("logininfo");
			}
			if (jsonObject.has("meminfo")) {
				memInfo = jsonObject.getString("meminfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Editor editor = prefs.edit();
		editor.putString("logintype", this.loginType);
		editor.putString("logininfo", loginInfo);
		editor.putString("meminfo", memInfo);
		// loginType must not be null, because equalsIgnoreCase is called on it. Only system logins
		// record the userid as system_memberId, and SMS logins count as system logins.
		if (loginType.equalsIgnoreCase(LOGIN_TYPE_SYSTEM)) {
			editor.putString("system_memberId", getMemInfoField("userid"));
		}
		editor.commit();
	}
	
	public final void saveMemInfo(String info) {
		this.memInfo = info;
		prefs.edit().putString("meminfo", this.memInfo).commit();
	}
	
	// ---------- System Methods ----------
	
	public final void onLoginSuccess() {
		loggedIn = true;
		Editor editor = prefs.edit();
		editor.putBoolean("isLogin", true);
		editor.commit();
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.login", (Bundle) null);
		// Each trigger class is loaded by name and created through its no-argument constructor on
		// every login. A class that fails to load or throws is skipped after its stack trace is
		// printed, and the rest still run.
		for (int i = 0; i < IMemberTrigger.triggers.length; i++) {
			try {
				IMemberTrigger trigger = (IMemberTrigger) Class.forName(IMemberTrigger.triggers[i]).newInstance();
				trigger.loginSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void onLogout() {
		loggedIn = false;
		Editor editor = prefs.edit();
		editor.putBoolean("isLogin", false);
		editor.commit();
		
		// Logging out also clears every WebView cookie. CookieSyncManager is created first, and
		// the stored login type and member info are kept.
		CookieSyncManager.createInstance(WFApp.getInstance());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.logout", (Bundle) null);
		for (int i = 0; i < IMemberTrigger.triggers.length; i++) {
			try {
				IMemberTrigger trigger = (IMemberTrigger) Class.forName(IMemberTrigger.triggers[i]).newInstance();
				trigger.logoutSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final boolean isLoggedIn() {
		return loggedIn;
	}
	
}
