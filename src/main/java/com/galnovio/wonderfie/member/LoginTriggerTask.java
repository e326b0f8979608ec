/*
 * Runnable started by MemberTrigger after login; it constructs a FollowChecker, then calls its
 * static syncPages.
 */
package com.galnovio.wonderfie.member;

import com.galnovio.wonderfie.member.api.FollowChecker;

final class LoginTriggerTask implements Runnable {
	
	LoginTriggerTask(MemberTrigger trigger) {}
	
	@Override
	public final void run() {
		new FollowChecker();
		FollowChecker.syncPages();
	}

}
