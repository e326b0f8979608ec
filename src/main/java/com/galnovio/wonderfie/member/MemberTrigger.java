/*
 * Reacts to login by starting a LoginTriggerTask on a new thread; logout does nothing.
 */
package com.galnovio.wonderfie.member;

public class MemberTrigger implements IMemberTrigger {

	@Override
	public void loginSuccess() {
		new Thread(new LoginTriggerTask(this)).start();
	}

	@Override
	public void logoutSuccess() {
	}
	
}
