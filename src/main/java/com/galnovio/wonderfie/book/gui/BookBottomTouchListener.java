/*
 * On finger-up this shows the open-app dialog when login is disabled. Otherwise it hides a visible
 * emoji panel and resets the switch icon to the emoji image.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;
import android.view.View;

import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfiebook.R;

/**
 * 登录受限时弹出提示框；否则抬起手指时，若表情面板可见则将其隐藏
 */
final class BookBottomTouchListener implements View.OnTouchListener {
	
	final BookBottomFragment fragment;
	
	BookBottomTouchListener(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP shows the dialog, so one tap shows it once.
		if (event.getAction() == MotionEvent.ACTION_UP && MemberAvatar.isLoginDisabled()) {
			new OpenAppDialog(fragment.getActivity()).show();
		} else if (event.getAction() == MotionEvent.ACTION_UP && fragment.emojiPanel.getVisibility() == View.VISIBLE) {
			fragment.emojiPanel.setVisibility(View.GONE);
			// Keeps the switch icon in step with the panel that was just hidden.
			fragment.emojiSwitch.setImageResource(R.drawable.emoji_switch_emoji);
		}
		// Returning false lets the touched view handle the event too.
		return false;
	}
	
}
