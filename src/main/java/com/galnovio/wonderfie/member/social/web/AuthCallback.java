/*
 * Called on the main thread after the Twitter dialog stores its access token and closes.
 */
package com.galnovio.wonderfie.member.social.web;

public interface AuthCallback {
	public void onAuthFinished();
	
}
