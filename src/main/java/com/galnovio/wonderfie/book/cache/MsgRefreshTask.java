/*
 * Refreshes the first page of messages in two stages: it posts whatever reloadFirstPage returns,
 * then calls fetchNew on the owner's loader and posts either a reloaded page or a no-update
 * notice. With a handler, the listener sees onList, then onUpdate or onNoUpdate, then onFinish,
 * unless an exception skips the middle step.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.MemberManager;

import java.util.List;

/**
 * 刷新第一页数据
 * 
 */
final class MsgRefreshTask implements Runnable {
    final BookMsgCache owner;
    final Handler handler;
    final ResultListener callback;

    MsgRefreshTask(BookMsgCache owner, Handler h, ResultListener callback) {
        this.owner = owner;
        this.handler = h;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            if (handler != null) {
                // Skipped without a handler, since there would be nowhere to deliver the first
                // page.
                List<BookSummary> data = owner.reloadFirstPage();
                // hasMore is true only for an exactly full page: with pageSize 20, 20 rows gives
                // true and 13 gives false.
                if (data != null && data.size() == owner.pageSize) {
					owner.hasMore = true;
				} else {
					owner.hasMore = false;
				}
                handler.post(new MsgListSuccessTask(this, data));
            }
            //load from server
            String userNbr = MemberManager.getInstance().getUserNbr();
            owner.getLoader().setCacheKey("bookmsg_mstr_" + userNbr);
            boolean goon = owner.getLoader().fetchNew("msgNewList", null);
            // fetchNew returning false is reported as onNoUpdate instead of a remote list.
            if (!goon) {
                if (handler != null) handler.post(new MsgEmptyTask(this));
            } else {
                List<BookSummary> data = owner.reloadFirstPage();
                if (data != null && data.size() == owner.pageSize) {
					owner.hasMore = true;
				} else {
					owner.hasMore = false;
				}
                if (handler != null) handler.post(new MsgNewListTask(this, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) handler.post(new MsgFinishTask(this));
        }
    }

}
