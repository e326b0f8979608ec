/*
 * Names the member screens' view ids as int constants read from the generated R. Unlike the graph
 * ids, none of them has a module prefix, so an id of the same name declared by another module
 * resolves to the same value.
 */
package com.galnovio.wonderfiemember;

/**
 * View ids of the member screens, as names of the generated R.
 */
public final class MemberIds {

	public static final int loginRoot = R.id.login_root;
	public static final int fragmentContainer = R.id.fragment_container;
	public static final int thirdPartyLoginLayout = R.id.layout_thirdparty_login;
	public static final int thirdPartyLoginLabel = R.id.txt_thirdparty_login;
	public static final int facebookLogin = R.id.iv_loginplatform_facebook;
	public static final int twitterLogin = R.id.iv_loginplatform_twitter;
	public static final int googlePlusLogin = R.id.iv_loginplatform_google;
	public static final int qqLogin = R.id.iv_loginplatform_qq;
	public static final int sinaLogin = R.id.iv_loginplatform_sina;
	public static final int instagramLogin = R.id.iv_loginplatform_instagram;
	public static final int wechatLogin = R.id.iv_loginplatform_wx;
	/**
	 * These field names differ from their resources: userIdInput is email_input and submitButton
	 * is forgot_pwd_button. Search the layouts by the resource name.
	 */
	public static final int userIdInput = R.id.email_input;
	public static final int submitButton = R.id.forgot_pwd_button;
	public static final int pullToRefresh = R.id.pull_to_refresh;
	public static final int emptyView = R.id.empty_view;

}
