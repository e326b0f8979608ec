/*
 * Message callback that records a view of the activity's book twice: through the activity's
 * trackEvent with a string resource, and as an album view in the shared EventTracker.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.tracking.EventTracker;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

final class BookExploreACDetailAnalyticsHandler implements MessageCallback {
    final BookExploreACDetailActivity activity;

    BookExploreACDetailAnalyticsHandler(BookExploreACDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message message) {
        // book must already be set when the message is delivered, since both calls read its
        // number.
        activity.trackEvent(R.string.ga_bookbasic_bookexplore_view, activity.book.getNbr());
        EventTracker.getInstance().track("album", "view", activity.book.getNbr(), "");
    }
}
