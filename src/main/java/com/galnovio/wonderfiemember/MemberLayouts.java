package com.galnovio.wonderfiemember;

/**
 * Layouts of the member screens, as names of the generated R.
 */
public final class MemberLayouts {

	public static final int login = R.layout.member_login;
	public static final int activityContainer = R.layout.member_activity_container;
	public static final int forgotPwd = R.layout.member_forgot_pwd;
	public static final int followList = R.layout.member_follow_list;

}
