/*
 * Runs SMS login and registration requests for an AsyncLoader. Each load id picks one SmsMemberApi
 * call, which is fed string fields from a Bundle in the request data, and that call's LoadResult
 * is returned. An unmatched id returns null.
 */
package com.galnovio.wonderfie.member.auth;

import android.app.Activity;
import android.os.Bundle;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.SmsMemberApi;

public final class SmsRequestHandler extends AsyncLoader {
	public SmsRequestHandler(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int loadId, LoadRequest request) {
		// Each flow uses two ids. One sends only the mobile number; the other adds smscode, and
		// registration also adds name.
		LoadResult result = null;
		switch (loadId) {
			case 2015112601:
				Bundle loginBundle = (Bundle) request.getData();
				result = SmsMemberApi.requestLoginCode(loginBundle.getString("mobile"));
				break;
			case 2015112603:
				Bundle loginBundle2 = (Bundle) request.getData();
				result = SmsMemberApi.loginBySms(loginBundle2.getString("mobile"),
						loginBundle2.getString("smscode"));
				break;
			case 2015112602:
				Bundle regBundle = (Bundle) request.getData();
				result = SmsMemberApi.requestRegisterCode(regBundle.getString("mobile"));
				break;
			case 2015112604:
				Bundle regBundle2 = (Bundle) request.getData();
				result = SmsMemberApi.registerBySms(regBundle2.getString("mobile"),
						regBundle2.getString("name"),
						regBundle2.getString("smscode"));
				break;
			default:
				break;
		}
		return result;
	}
	
}
