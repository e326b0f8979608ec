/*
 * Handles a tap on a grid cell by flipping its check box, updating the adapter's shared selection
 * state, then notifying the adapter's listener. In multi-select mode (2) the book is added to or
 * removed from the adapter's displayedBooks list. In any other mode it acts as a single choice: it
 * unchecks the previously selected box and records the new position, or clears both and sends a
 * null object when the box is unchecked.
 */
package com.galnovio.wonderfie.book.adapter;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.galnovio.wonderfie.book.object.MyBook;

import java.util.ArrayList;

final class BookCheckListener implements View.OnClickListener{
	final BookGridAdapter2 adapter;
	final CheckBox checkBox;
	final MyBook book;
	final int position;

	BookCheckListener(BookGridAdapter2 adapter,CheckBox checkBox,MyBook book, int position){
		this.adapter=adapter;
		this.checkBox=checkBox;
		this.book = book;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The toggle runs first so every branch below reads the box's new state.
		checkBox.toggle();
		if (adapter.displayMode == 2) {
			if (adapter.displayedBooks == null) {
				adapter.displayedBooks = new ArrayList<MyBook>();
			}
			if (checkBox.isChecked()) {
				adapter.displayedBooks.add(book);
			} else {
				adapter.displayedBooks.remove(book);
			}
			if(adapter.listener!=null){
				Message msg = new Message();
				msg.obj = book;
				adapter.listener.deliver(msg);
			}
		} else {
			if (checkBox.isChecked()) {
				if (adapter.selectedCheckBox != null) {
					adapter.selectedCheckBox.toggle();
				}
				adapter.selectedCheckBox = checkBox;
				adapter.selectedPosition = position;
				if(adapter.listener!=null){
					Message msg = new Message();
					msg.obj = book;
					adapter.listener.deliver(msg);
				}
			} else {
				adapter.selectedPosition = -1;
				adapter.selectedCheckBox = null;
				if(adapter.listener!=null){
					Message msg = new Message();
					msg.obj = null;
					adapter.listener.deliver(msg);
				}
			}
		}
	}
}
