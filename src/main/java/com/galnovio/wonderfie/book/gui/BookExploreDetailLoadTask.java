/*
 * Runnable that syncs the book's user through UserCache and stores the returned user as the
 * activity's owner.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.member.api.UserCache;

final class BookExploreDetailLoadTask implements Runnable {
    final BookExploreDetailActivity activity;

    BookExploreDetailLoadTask(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.owner = new UserCache().syncUser(this.activity, this.activity.book.getUser());
    }
}
