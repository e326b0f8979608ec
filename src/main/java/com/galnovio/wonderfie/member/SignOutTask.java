/*
 * Sends the "mem" signout request with the current userid, on the thread that
 * MemberApi.signOutInBackground starts; any exception is only printed.
 */
package com.galnovio.wonderfie.member;

import com.galnovio.wonderfie.network.GatewayRequest;

final class SignOutTask implements Runnable {
		
	@Override
	public final void run() {
		try {		
			GatewayRequest request = new GatewayRequest("mem", "signout");
			request.addParam("userid",
					MemberManager.getInstance().getUserId());
			request.send();
			// release is called only when the request did not fail.
			if (!request.isFailed()) {
				request.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
