/*
 * Holds login-provider keys, secrets and URLs read from ConfigManager once, when the class is
 * initialised. Because they are static finals, later configuration changes are not picked up
 * during the process's lifetime. MemberAvatar tests several of these values for emptiness to
 * decide which login providers to offer.
 */
package com.galnovio.wonderfie.member;

import com.galnovio.wonderfie.util.ConfigManager;

public final class MemberConfig {
	
	public static final String LOGIN_TYPE = ConfigManager
			.getInstance().getConfigValue("Member", "loginType");

	public static final String SINA_APP_KEY = ConfigManager
			.getInstance().getConfigValue("Sina", "appKey");
	public static final String SINA_APP_URL = ConfigManager
			.getInstance().getConfigValue("Sina", "appUrl");

	public static final String QQ_APP_ID = ConfigManager
			.getInstance().getConfigValue("QQ", "appId");
	
	public static final String WECHAT_APP_KEY = ConfigManager
			.getInstance().getConfigValue("Wechat", "appKey");
	public static final String WECHAT_APP_SECRET = ConfigManager
			.getInstance().getConfigValue("Wechat", "appSecret");
	
	public static final String TWITTER_APP_KEY = ConfigManager
			.getInstance().getConfigValue("Twitter", "appKey");
    public static final String TWITTER_APP_SECRET = ConfigManager.
			getInstance().getConfigValue("Twitter", "appSecret");

	public static final String INSTAGRAM_APP_KEY = ConfigManager
			.getInstance().getConfigValue("Instagram", "appKey");
	public static final String INSTAGRAM_APP_URL = ConfigManager
			.getInstance().getConfigValue("Instagram", "appUrl");

}
