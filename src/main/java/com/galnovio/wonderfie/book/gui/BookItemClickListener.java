/*
 * Handles taps on the book grid. Tapping a book opens the book screen with that book's sequence.
 * Tapping a position that has no item opens the magazine template screen instead.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.source.mag.MagazineTemplateActivity;
import com.galnovio.wonderfiebook.R;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
    final MyBookListFragment fragment;

    BookItemClickListener(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem is called twice: the first call picks the branch and the second supplies the
        // book that is cast.
        if (fragment.adapter.getItem(position) != null) {
            MyBook book = (MyBook) fragment.adapter.getItem(position);
            if (book != null) {
                Bundle extras = new Bundle();
                extras.putInt("album_seq", book.getSeq());
                ActivityState state = new ActivityState();
                state.setExtras(extras);
                fragment.startActivity(state, BookActivity.class);
            }
        } else {
            // No extras are passed, so the template screen starts with a null state.
            fragment.startActivity(null, MagazineTemplateActivity.class);
            fragment.showMessageRes(R.string.ga_make);
        }
    }
}
