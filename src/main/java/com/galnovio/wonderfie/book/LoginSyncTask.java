/*
 * Background job started by BookTrigger after login that attaches locally created data to the
 * member and restarts syncing. It first updates book rows whose member and number fields are empty
 * and claims unowned tags. It then clears the tag-sync finished flag and the book and like sync
 * flags, and only after that starts the full syncs and schedulers, so they begin from a reset
 * state.
 */
package com.galnovio.wonderfie.book;

import android.content.Context;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.session.BookLikeSync;
import com.galnovio.wonderfie.book.session.BookSyncControl;
import com.galnovio.wonderfie.book.session.BookSyncManager;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.member.MemberManager;

final class LoginSyncTask implements Runnable {
    final BookTrigger trigger;

    LoginSyncTask(BookTrigger trigger) {
        this.trigger = trigger;
    }

    public final void run() {
        new BookDao();
        boolean isPublic = MemberManager.getInstance().isPublic();
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("book_share_public_allowed", isPublic ? 1 : 0);
        BookDao.update2("book_mstr", cv, "book_mem_seq='' and book_nbr=''", null);
        new TagDao().claimUnownedTags();
        android.content.SharedPreferences spf = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = spf.edit();
        editor.putInt("booktag_syncFinished", 0);
        // commit blocks until the value is written, so the cleared flag is stored before the syncs
        // below start.
        editor.commit();
        BookSyncManager.resetSyncFlag();
        BookLikeSync.resetSyncFlag();
        BookSyncManager.getInstance().syncAll();
        BookLikeSync.getInstance().sync();
        BookSyncControl.startSync();
        BookTagSyncManager.getInstance().startScheduler();
    }
}
