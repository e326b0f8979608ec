/*
 * After the book list is edited, reloads the album data and then hides the selection bar; the
 * message passed in is not read.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

// Operate book list callback
final class ReloadAfterEditCallback implements MessageCallback {
    final MyBookFragment fragment;

    ReloadAfterEditCallback(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        fragment.updateAlbumData();
        fragment.hideSelectionBar();
    }
}
