/*
 * Wraps the gateway's "sms" endpoints: requesting a code for a mobile number, then logging in or
 * registering with that code. Each call returns the LoadResult from ResponseHandler.parseResponse,
 * or unknownError if anything throws. Login and registration store a successful response in
 * MemberManager as a system login, so saveLoginData also records system_memberId. The logged-in
 * flag is still left to MemberManager.onLoginSuccess.
 */
package com.galnovio.wonderfie.member;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;

import org.json.JSONObject;

public final class SmsMemberApi {
	
	/**
	 * Only requests a registration code for the number; nothing is stored locally.
	 */
	public static LoadResult requestRegisterCode(String number) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("sms", "getRegisterCode");
			request.addParam("mobile", number);
			result = ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * The code must come from an earlier requestLoginCode call for the same number, as the server
	 * checks it against that number.
	 */
	public static LoadResult loginBySms(String number, String code) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("sms", "login");
			request.addParam("mobile", number);
			request.addParam("smscode", code);
			result = ResponseHandler.parseResponse(request);
			saveLoginInfo(MemberManager.LOGIN_TYPE_SYSTEM, result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * Sends the name together with the mobile number and code, and stores a successful response
	 * exactly as loginBySms does.
	 */
	public static LoadResult registerBySms(String number, String name, String code) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("sms", "register");
			request.addParam("mobile", number);
			request.addParam("smscode", code);
			request.addParam("name", name);
			result = ResponseHandler.parseResponse(request);
			saveLoginInfo(MemberManager.LOGIN_TYPE_SYSTEM, result);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * Keeps the whole response JSON so that MemberManager.saveLoginData can take logininfo and
	 * meminfo from it; a failed result or null data stores nothing.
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
	 * Only asks the server to send a login code to the number; nothing is stored locally.
	 */
	public static LoadResult requestLoginCode(String number) {
		LoadResult result;
		try {
			GatewayRequest request = new GatewayRequest("sms", "getLoginCode");
			request.addParam("mobile", number);
			result = ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
}
