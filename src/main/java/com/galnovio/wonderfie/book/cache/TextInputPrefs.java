/*
 * Keeps the text input settings (text URL, WebSocket address and URL filter) in the private
 * SharedPreferences file AlbumTextInput and obtains fresh values through a gateway request. The
 * fetch method only parses and validates the reply. Writing the result to storage is left to
 * saveTextInputParam.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.BookTextInputParam;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONObject;

/**
 * Loads, fetches and saves the text input parameters.
 */
public final class TextInputPrefs {
	/**
	 * Module and action names sent with the gateway request in fetchTextInputParam.
	 */
	static String moduleName = "album";
	static String actionName = "textInput";

	/**
	 * Keys that were never saved come back as empty strings, so before any save all three fields
	 * are empty.
	 */
	public static BookTextInputParam loadTextInputParam() {
		SharedPreferences mPreferences = WFApp.getInstance().getSharedPreferences("AlbumTextInput", Context.MODE_PRIVATE);
		BookTextInputParam textInputParam = new BookTextInputParam();
		textInputParam.setTextUrl(mPreferences.getString("TextUrl", ""));
		textInputParam.setTextWebSocket(mPreferences.getString("TextWebSocket", ""));
		textInputParam.setUrlFilter(mPreferences.getString("UrlFilter", ""));
		return textInputParam;
	}

	/**
	 * Requests the text input url and WebSocket from the server.
	 */
	public static BookTextInputParam fetchTextInputParam(BaseActivity mActivity) {
		BookTextInputParam mTextInputParam = null;
		try {
			GatewayRequest request = new GatewayRequest(moduleName, actionName);
			// When an activity is given, it is told when the request starts and when it ends, even
			// if the reply is an error.
			if (mActivity != null) {
				mActivity.onRequestStart(request);
			}
			request.execute();
			if (mActivity != null) {
				mActivity.onRequestFinish(request);
			}
			if (request.isError()) {
				return null;
			}

			JSONObject mReturn = new JSONObject(request.getResponse());
			// A missing RetCode defaults to 0, so only an explicit 1 counts as success.
			int retCode = DensityUtil.getJsonInt(mReturn, "RetCode", 0);
			if (retCode != 1) {
				return null;
			}

			String textUrl = DensityUtil.getJsonString(mReturn, "TextUrl", null);
			String textWebSocket = DensityUtil.getJsonString(mReturn, "TextWebSocket", null);
			String urlFilter = DensityUtil.getJsonString(mReturn, "UrlFilter", "");
			// The URL filter may be absent and then defaults to empty, but both addresses are
			// required. Any failure, including a JSON parse exception, yields null.
			if (TextUtils.isEmpty(textUrl) || TextUtils.isEmpty(textWebSocket)) {
				return null;
			}

			mTextInputParam = new BookTextInputParam();
			mTextInputParam.setTextUrl(textUrl);
			mTextInputParam.setTextWebSocket(textWebSocket);
			mTextInputParam.setUrlFilter(urlFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mTextInputParam;
	}

	/**
	 * commit writes the three values synchronously on the calling thread.
	 */
	public static void saveTextInputParam(BookTextInputParam textInputParam) {
		WFApp.getInstance().getSharedPreferences("AlbumTextInput", Context.MODE_PRIVATE).edit()
				.putString("TextUrl", textInputParam.getTextUrl())
				.putString("TextWebSocket", textInputParam.getTextWebSocket())
				.putString("UrlFilter", textInputParam.getUrlFilter()).commit();
	}
}
