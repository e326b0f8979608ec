/*
 * Closes the whole auth dialog on any key event in its progress dialog, and returns false so the
 * event is not consumed.
 */
package com.galnovio.wonderfie.member.social.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCancelListener implements DialogInterface.OnKeyListener {
	
	final WebAuthDialog dialog;
	
	DialogCancelListener(WebAuthDialog dialog) {
		super();
		this.dialog = dialog;
		
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		this.dialog.closeDialog();
		return false;
	}

}
