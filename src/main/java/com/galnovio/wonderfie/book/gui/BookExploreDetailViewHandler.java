/*
 * Message callback that logs a view of the detail activity's book, once through trackEvent with a
 * string resource and once as an album view in EventTracker.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.tracking.EventTracker;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

final class BookExploreDetailViewHandler implements MessageCallback {
    final BookExploreDetailActivity activity;

    BookExploreDetailViewHandler(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message message) {
        activity.trackEvent(R.string.ga_bookbasic_bookexplore_view, activity.book.getNbr());
        EventTracker.getInstance().track("album", "view", activity.book.getNbr(), "");
    }
}
