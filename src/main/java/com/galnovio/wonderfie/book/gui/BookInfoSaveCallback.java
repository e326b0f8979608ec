/*
 * Handles the reply to a title and sharing save sent by BookInfoSaveTask. On success it updates
 * the activity's title and records a tracking event. On failure it shows a short toast.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfiebook.R;

final class BookInfoSaveCallback implements LoadCallback {

    /**
     * Keeps the task for reaching its activity, and the title exactly as read when the request was
     * sent, so later typing in the input box does not change what is stored on success.
     */
    final BookInfoSaveTask editTask;
    final String newTitle;

    BookInfoSaveCallback(BookInfoSaveTask editTask, String newTitle) {
        this.editTask = editTask;
        this.newTitle = newTitle;
    }

    @Override
    public final void onLoaded(com.galnovio.wonderfie.async.LoadResult result) {
        // When isFailed() is false, the submitted title is stored, shown and tracked. Otherwise
        // the result's message is shown.
        if (!result.isFailed()) {
            // bookTitle is set before updateTitle, so the next BookInfoSaveTask comparison is made
            // against the title just saved.
            this.editTask.activity.bookTitle = this.newTitle;
            this.editTask.activity.updateTitle(this.editTask.activity.bookTitle);
            this.editTask.activity.trackEvent(R.string.ga_bookbasic_view_titleAndPer);
        } else {
            Toast.makeText(this.editTask.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
