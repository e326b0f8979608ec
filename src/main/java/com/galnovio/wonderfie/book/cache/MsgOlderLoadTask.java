/*
 * Loads the next page of the current user's messages, first checking how many rows the local
 * bookmsg_mstr table holds at the owner's current offset. A full page is served from the local
 * table; a short one triggers fetchOld on the owner's loader and then a re-query. Results reach
 * the listener through tasks posted on the handler, and the finally block posts onFinish after
 * them.
 */
package com.galnovio.wonderfie.book.cache;

import android.database.Cursor;
import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.MemberManager;

import java.util.List;

/**
 * 加载下一页数据
 * 
 */
final class MsgOlderLoadTask implements Runnable {
    final BookMsgCache owner;
    final Handler handler;
    final ResultListener callback;

    MsgOlderLoadTask(BookMsgCache owner, Handler h, ResultListener callback) {
        this.owner = owner;
        this.handler = h;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            int cacheSize = 0;
            String userNbr = MemberManager.getInstance().getUserNbr();
            // Only counts rows; for example, pageSize 20 and offset 40 counts up to 20 rows
            // starting at the 41st highest seq for this user.
            Cursor cursor = owner.query("bookmsg_mstr", "bookmsg_seq", "bookmsg_mem_seq='" + userNbr
                    + "' order by bookmsg_seq desc limit ? offset " + owner.offset, new String[] {
                        owner.pageSize + ""
                    });
            if (cursor != null) {
                cacheSize = cursor.getCount();
                cursor.close();
            }

            // load from api
            if (cacheSize < owner.pageSize) {
            	owner.getLoader().setCacheKey("bookmsg_mstr_" + MemberManager.getInstance().getUserNbr());
                boolean goon = owner.getLoader().fetchOld("msgOldList", null);
                if (!goon) { // no data
                    if (handler != null) handler.post(new OlderEmptyTask(this));
                } else {
                    owner.hasMore = owner.getLoader().hasMore();
                    List<BookSummary> list = owner.queryMsgs();
                    if (handler != null) handler.post(new OlderListTask(this, list));
                }
            } else {
            	// A full local page is taken to have more rows behind it, without asking the
            	// server.
            	owner.hasMore = true;
                List<BookSummary> list = owner.queryMsgs();
                if (handler != null) handler.post(new OlderCachedTask(this, list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) handler.post(new OlderFinishTask(this));
        }
    }

}
