/*
 * Registers a Facebook user with the member API on a background thread. It builds a 200x200
 * profile picture URL, maps the gender property to a one-letter code, calls registerWithProfile,
 * and passes the result to SocialLoginManager.deliverResult. If the picture URL cannot be built,
 * registration still runs with an empty picture URL.
 */
package com.galnovio.wonderfie.member.social;

import android.text.TextUtils;

import com.facebook.internal.ImageRequest;
import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.async.LoadResult;

import java.net.URI;
import java.net.URISyntaxException;

final class FacebookProfileTask implements Runnable {

	final GraphUser user;
	final SocialLoginManager manager;

	FacebookProfileTask(SocialLoginManager manager, GraphUser user) {
		this.manager = manager;
		this.user = user;
	}

	public final void run() {

		String m_url = "";

		try {
			URI profile_url = ImageRequest.getProfilePictureUrl(
					user.getId(), 200, 200);

			if (profile_url != null) {
				// The URL is rebuilt from the scheme, host and raw path only, so any port or
				// fragment is left out. The raw query is appended below when it is present.
				m_url = profile_url.getScheme() + "://"
						+ profile_url.getHost() + profile_url.getRawPath();

				if (!TextUtils.isEmpty(profile_url.getRawQuery())) {
					m_url += "?" + profile_url.getRawQuery();

				}

				Logger.debug(getClass(), "m_url:" + m_url);
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		String gender = (String) user.getProperty("gender");
		Logger.debug(getClass(), "gender:" + gender);
		// Only the exact string "female" gives "F". "male", any other value, or a missing property
		// gives "M".
		gender = "female".equals(gender) ? "F" : "M";
		

        LoadResult result = MemberApi.registerWithProfile(MemberManager.LOGIN_TYPE_FB + "#" + user.getId(), user.getName(), gender, "", "", m_url, MemberManager.LOGIN_TYPE_FB);
		
        SocialLoginManager.deliverResult(manager, result);

	}
}
