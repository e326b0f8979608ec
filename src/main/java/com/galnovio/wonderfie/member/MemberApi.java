/*
 * Wraps the gateway's "mem" endpoints as static calls. Each call builds a GatewayRequest, turns it
 * into a LoadResult with ResponseHandler.parseResponse and, on success, writes the returned data
 * into the MemberManager singleton. Login and register calls store the whole response through
 * saveLoginInfo, while update calls store only its meminfo through saveMemberInfo. Most methods
 * catch any exception and return ResponseHandler.unknownError() instead of throwing. Calls that
 * send the current userid get it from MemberManager, which gives an empty string unless the
 * session is marked logged in.
 */
package com.galnovio.wonderfie.member;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONObject;

public final class MemberApi {
	
	/**
	 * Sends the bitmap as the "Photo" file of a "mem" update for the current user, then keeps any
	 * returned meminfo. registerWithProfile calls it for new accounts that came without a photo
	 * URL and ignores its result.
	 */
	private static LoadResult uploadPhoto(Bitmap bitmap) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "update");
			request.addParam("userid", MemberManager.getInstance().getUserId());
			request.addFile(bitmap, "Photo");
			result = ResponseHandler.parseResponse(request);
			saveMemberInfo(result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * Same update as uploadPhoto, but addFileUrl passes a remote URL instead of bitmap data.
	 */
	public static LoadResult uploadPhotoUrl(String url) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "update");
			request.addParam("userid", MemberManager.getInstance().getUserId());
			request.addFileUrl(url, "Photo");
			result = ResponseHandler.parseResponse(request);
			saveMemberInfo(result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	public static LoadResult login(String username, String password) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "login");
			request.addParam("userid", username);
			request.addParam("passwd", password);
			result = ResponseHandler.parseResponse(request);
			// The response is stored as system login data only when the result did not fail.
			// Saving login data does not set the logged-in flag; only MemberManager.onLoginSuccess
			// does that.
			saveLoginInfo(MemberManager.LOGIN_TYPE_SYSTEM, result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	public static LoadResult register(String username, String name, 
			String password) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "register");
			request.addParam("userid", username);
			request.addParam("passwd", password);
			request.addParam("name", name);
			result = ResponseHandler.parseResponse(request);
			// Like login, a successful registration's response is saved as system login data, and
			// the logged-in flag is left unchanged.
			saveLoginInfo(MemberManager.LOGIN_TYPE_SYSTEM, result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	public static LoadResult registerWithProfile(String facebookId, 
			String name, String gender, String email, String birth, 
			String photoUrl, String loginType) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "register");
			// fb_yn is always "1" here, whatever loginType the caller passes, and photoUrl is sent
			// only when it is non-empty.
			request.addParam("fb_yn", "1");
			request.addParam("userid", facebookId);
			request.addParam("name", name);
			request.addParam("email", email);
			request.addParam("gender", gender);
			request.addParam("birth", birth);
			if (!TextUtils.isEmpty(photoUrl)) {
				request.addParam("photoUrl", photoUrl);
			}
			result = ResponseHandler.parseResponse(request);
			if (!result.isFailed()) {
				// If a successful response carries null data, the next line throws, and the catch
				// turns the call into unknownError.
				JSONObject data = (JSONObject) result.getData();
				if (data.has("meminfo")) {
					JSONObject meminfo = data.getJSONObject("meminfo");
					// When the server's meminfo has an empty photo but a URL was given, the URL is
					// written into meminfo before saving. getMemInfoField("photo") and
					// MemberAvatar.loadAvatar then find it at once.
					if (TextUtils.isEmpty(DensityUtil.getJsonString(meminfo, "photo", ""))
							&& !TextUtils.isEmpty(photoUrl)) {
						meminfo.put("photo", photoUrl);
						data.put("meminfo", meminfo);
					}
				}
				MemberManager.getInstance().saveLoginData(loginType, data.toString());
				// Without a photo URL, the wallpaper-based default avatar is uploaded. Nothing is
				// uploaded when getDefaultAvatar returns null, and the upload's outcome never
				// changes the returned result.
				if (TextUtils.isEmpty(photoUrl)) {
					Bitmap defaultAvatar = MemberAvatar.getDefaultAvatar();
					if (defaultAvatar != null) {
						uploadPhoto(defaultAvatar);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * Every map entry is sent as an extra parameter next to userid; an empty map sends userid
	 * alone. Only URISyntaxException is caught here, so unchecked exceptions from building or
	 * parsing the request reach the caller.
	 */
	public static LoadResult updateInfo(Map<String, String> info) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "update");
			request.addParam("userid", MemberManager.getInstance().getUserId());
			if (info.size() > 0) {
				for (Map.Entry<String, String> entry : info.entrySet()) {
					request.addParam(entry.getKey(), entry.getValue());
				}
			}
			result = ResponseHandler.parseResponse(request);
			saveMemberInfo(result);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	public static void signOutInBackground() {
		// Returns at once; SignOutTask sends the request on a new thread, and its outcome is not
		// reported back.
		new Thread(new SignOutTask()).start();
	}
	
	/**
	 * Replaces the stored member info with the response's meminfo value as a string. A failed
	 * result, null data or a response without meminfo leaves the stored info unchanged.
	 */
	private static void saveMemberInfo(LoadResult result) {
		if (!result.isFailed()) {
			JSONObject data = (JSONObject) result.getData();
			if (data != null) {
				try {
					if (data.has("meminfo")) {
						String memInfo = DensityUtil.getJsonString(data, "meminfo", "");
						MemberManager.getInstance().saveMemInfo(memInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Passes the whole response JSON, so MemberManager.saveLoginData can pick out logininfo and
	 * meminfo itself.
	 */
	private static void saveLoginInfo(String loginType, LoadResult result) {
		if (!result.isFailed()) {
			JSONObject data = (JSONObject) result.getData();
			if (data != null) {
				MemberManager.getInstance().saveLoginData(loginType, data.toString());
			}
		}
	}
	
	/**
	 * Registers again, using the userid already stored in MemberManager's member info, and saves
	 * the response under the login type that is currently stored.
	 */
	public static LoadResult registerFacebookAccount() {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "register");
			request.addParam("fb_yn", "1");
			request.addParam("userid", MemberManager.getInstance().getMemInfoField("userid"));
			result = ResponseHandler.parseResponse(request);
			if (!result.isFailed()) {
				JSONObject data = (JSONObject) result.getData();
				MemberManager.getInstance().saveLoginData(MemberManager.getInstance().getLoginType(), data.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}

	/**
	 * Only sends the request and returns its result; nothing is stored.
	 */
	public static LoadResult lookupPassword(String userId) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "pwdLookup");
			request.addParam("userid", userId);
			result = ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}

	/**
	 * A successful response's meminfo replaces the stored one. As in updateInfo, only
	 * URISyntaxException is caught.
	 */
	public static LoadResult changePassword(String oldPassword, String newPassword) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("mem", "chgpasswd");
			request.addParam("userid", MemberManager.getInstance().getUserId());
			request.addParam("oldpasswd", oldPassword);
			request.addParam("newpasswd", newPassword);
			result = ResponseHandler.parseResponse(request);
			saveMemberInfo(result);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}

    /**
     * Sends no parameters, not even userid, and stores nothing.
     */
    public static LoadResult getStorageInfo() {
        LoadResult result;
        try {
            GatewayRequest request = new GatewayRequest("mem", "getStorageInfo");
            result = ResponseHandler.parseResponse(request);
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseHandler.unknownError();
        }
        return result;
    }

}
