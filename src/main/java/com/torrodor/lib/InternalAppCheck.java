/*
 * Checks the activity's package name against a fixed list; goHome, restoreAndExit and
 * restoreAndGoHome use the answer to decide whether to end the process. The hohem entry also uses
 * contains, so any name containing "com.torrodor.hohem", such as "com.torrodor.hohem.pro",
 * matches.
 */
package com.torrodor.lib;

import android.app.Activity;

/**
 * Tells whether the activity runs in one of the known TorroDor app packages.
 */
public final class InternalAppCheck {

	public static boolean isInternalApp(Activity activity) {
		return activity.getPackageName().equals("com.torrodor.integration")
				|| activity.getPackageName().equals("com.torrodor.ufoProj")
				|| activity.getPackageName().equals("com.torrodor.stick")
				|| activity.getPackageName().equals(
						"com.torrodor.MagicWandProj") || 
						activity.getPackageName().equals("com.torrodor.hohem") || 
						activity.getPackageName().contains(
								"com.torrodor.hohem") || 
						activity.getPackageName().equals("com.torrodor.selfie");
	}
}
