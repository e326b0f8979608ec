/*
 * Click handler on the comment screen. When login is disabled it shows the open-app dialog
 * instead; otherwise it toggles the emoji panel.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.member.MemberAvatar;

final class BookCommentClickListener implements View.OnClickListener {
	
	final BookCommentActivity activity;

	BookCommentClickListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (MemberAvatar.isLoginDisabled()) {
			new OpenAppDialog(activity).show();
		} else {
			activity.toggleEmojiPanel();
		}
	}
	
}
