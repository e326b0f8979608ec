/*
 * A tap on any list item opens the fragment's comment screen. Position and id are ignored, so
 * every row leads to the same screen.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击监听
 */
final class BookBottomItemClickListener implements AdapterView.OnItemClickListener {
	
	final BookBottomFragment fragment;
	
	BookBottomItemClickListener(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openCommentScreen();
	}
	
}
