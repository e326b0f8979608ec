/*
 * On finger-up while the emoji panel is visible, this shows the open-app dialog if login is
 * disabled, or else hides the panel and resets the switch icon. Touches while the panel is hidden
 * do nothing.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;
import android.view.View;

import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfiebook.R;

/**
 * 抬起手指时，若表情面板可见则将其隐藏；登录受限时改为弹出提示框
 */
final class BookCommentTouchListener implements View.OnTouchListener {
	
	final BookCommentActivity activity;
	
	BookCommentTouchListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && activity.emojiPanel.getVisibility() == View.VISIBLE) {
			// The login check runs only while the panel is shown, unlike the bottom fragment's
			// listener.
			if (MemberAvatar.isLoginDisabled()) {
				new OpenAppDialog(activity).show();
			} else {
				activity.emojiPanel.setVisibility(View.GONE);
				activity.emojiSwitch.setImageResource(R.drawable.emoji_switch_emoji);
			}
		}
		// Returning false lets the touched view handle the event too.
		return false;
	}
	
}
