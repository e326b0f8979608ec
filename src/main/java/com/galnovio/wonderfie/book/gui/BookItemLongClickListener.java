/*
 * A long press on a book marks it selected and switches the grid to display mode 2. It then
 * delivers the book and the fragment's tag sequence to the select callback.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.book.object.MyBook;

final class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyBookListFragment fragment;

    BookItemLongClickListener(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = fragment.adapter.getItem(position);
        if (item != null) {
            Message msg = new Message();
            msg.arg1 = fragment.tagSeq;
            MyBook book = (MyBook) item;
            fragment.adapter.addSelectedBook(book);
            // The mode is set before notifyDataSetChanged, so the redraw already shows the book as
            // selected.
            fragment.adapter.setDisplayMode(2);
            fragment.adapter.notifyDataSetChanged();
            msg.obj = book;
            // The callback is optional; without it the grid still changes mode.
            if (fragment.selectCallback != null) {
                fragment.selectCallback.deliver(msg);
            }
        }
        // Returns true even for a null item, so the long press is always consumed.
        return true;
    }
}
