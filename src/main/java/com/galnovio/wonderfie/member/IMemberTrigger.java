package com.galnovio.wonderfie.member;

/**
 * Told of login and logout by MemberManager, which creates each class named in triggers by its
 * no-argument constructor.
 */
public interface IMemberTrigger {

	String[] triggers = new String[] {
			"com.galnovio.wonderfie.member.MemberTrigger",
			"com.galnovio.wonderfie.book.BookTrigger"
	};

	void loginSuccess();

	void logoutSuccess();

}
