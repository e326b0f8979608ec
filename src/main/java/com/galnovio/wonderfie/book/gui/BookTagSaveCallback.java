/*
 * Saves the name typed in the tag dialog. An empty name, or one equal to the tag's current note,
 * does nothing. A null tag adds a new tag and opens book selection for it, and an existing tag is
 * renamed. Both changes end by reloading the tag list.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.TextUtils;
import android.widget.EditText;

import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfiebook.R;

final class BookTagSaveCallback implements ActionCallback {

    final BookTagActivity activity;
    final EditText nameEditText;
    final BookExtraInfo tag;

    BookTagSaveCallback(BookTagActivity activity, EditText editText, BookExtraInfo tag) {
        this.activity = activity;
        this.nameEditText = editText;
        this.tag = tag;
    }

    @Override
    public void onClicked() {
        String name = nameEditText.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            if (tag == null || !name.equals(tag.getNote())) {
                if (tag == null) {
                    TagDao tagDao = activity.tagDao;
                    BookTagSyncManager.getInstance().resetScheduler();
                    // The new tag is stamped with the current time, and the seq returned here is
                    // the one book selection is opened with.
                    int tagSeq = tagDao.addTag(name, System.currentTimeMillis());
                    activity.startBookSelect(tagSeq, name);
                    activity.trackEvent(R.string.ga_add);
                } else {
                    activity.tagDao.renameTag(tag, name);
                }
                activity.loadTags();
            }
        }
    }
}
