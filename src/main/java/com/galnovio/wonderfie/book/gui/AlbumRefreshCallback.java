/*
 * A confirm action: when clicked, it asks the list fragment to delete the books captured at
 * construction, then runs the given callback.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.util.MessageCallback;

import java.util.List;

final class AlbumRefreshCallback implements ActionCallback {
    final MyBookListFragment fragment;
    /**
     * The list is kept by reference, so changes made to it before the click change what gets
     * deleted.
     */
    final List books;
    final MessageCallback callback;

    AlbumRefreshCallback(MyBookListFragment fragment, List books, MessageCallback callback) {
        this.fragment = fragment;
        this.books = books;
        this.callback = callback;
    }

    @Override
    public final void onClicked() {
        fragment.deleteBooks(books, callback);
    }
}
