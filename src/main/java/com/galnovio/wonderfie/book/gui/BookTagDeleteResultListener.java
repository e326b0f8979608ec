/*
 * Finishes a tag deletion. It first tracks an event with the deleteAll flag. Then it either drops
 * the tag from the in-memory list and redraws the adapter, or calls onDeleteFinished and reloads
 * all tags.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfiebook.R;

final class BookTagDeleteResultListener implements LoadCallback {

    final BookTagActivity activity;
    final boolean deleteAll;
    final int index;
    final BookExtraInfo tag;

    BookTagDeleteResultListener(BookTagActivity activity, boolean deleteAll, int index, BookExtraInfo tag) {
        this.activity = activity;
        this.deleteAll = deleteAll;
        this.index = index;
        this.tag = tag;
    }

    @Override
    public void onLoaded(LoadResult result) {
        activity.trackEvent(R.string.ga_bookbasic_booktag_deletetag,
                activity.getString(R.string.ga_bookbasic_booktag_deletebooks) + ":" + deleteAll);
        int selected = activity.adapter.getSelectedPosition();
        // the whole list is reloaded when books went too or the selected tag was deleted
        boolean needReload = (deleteAll || selected == index);
        // Example: with tag 2 selected, deleting tag 4 alone removes it in place, while deleting
        // tag 2, or any tag with deleteAll, takes the reload branch.
        if (!needReload) {
            activity.tagList.remove(tag);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.onDeleteFinished();
            activity.loadTags();
        }
    }
}
