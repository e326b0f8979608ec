/*
 * Handles the send button. A user who is not logged in gets the login prompt, while a logged-in
 * user sends the input text.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.TextUtils;
import android.view.View;

import com.galnovio.wonderfie.member.MemberManager;

/**
 * 发送评论的点击监听
 */
final class BookCommentSendClickListener implements View.OnClickListener {
	
	final BookCommentActivity activity;

	BookCommentSendClickListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (!MemberManager.getInstance().isLoggedIn()) {
			// 未登录，显示登录提示
			activity.showLoginPrompt();
		} else {
			String content = activity.commentInput.getText().toString();
			// Only a zero-length text is rejected, so input made only of spaces is still sent.
			if (!TextUtils.isEmpty(content)) {
				activity.sendComment(content);
			}
		}
	}
	
}
