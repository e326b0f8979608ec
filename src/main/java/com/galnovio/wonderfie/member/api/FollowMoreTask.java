/*
 * Loads the next page for a FollowDataStore on a worker thread. It first counts the stored rows
 * after the current offset. A full page is read locally and posted through onList. A short page
 * first makes the CacheLoader fetch older rows under the key follower_mstr_ followed by the user
 * number; after a successful fetch the page is read and posted through onUpdate, and after a
 * failed one onNoUpdate is posted. onFinish is posted from the finally block, and each post needs
 * a non-null handler.
 */
package com.galnovio.wonderfie.member.api;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.object.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FollowMoreTask implements Runnable {
    FollowMoreTask(FollowDataStore followDataStore, Handler handler, ResultListener listener) {
        this.store = followDataStore;
        this.handler = handler;
        this.listener = listener;
    }

    final public void run() {
        try {
            // countNextPage leaves offset unchanged, so the later loadFromDb reads the same page.
            // With offset 30 and 12 rows left, 12 is below 30, and older rows are fetched first.
            int nextOffset = store.countNextPage();
            Logger.log(getClass(), "next list count:" + nextOffset);
            if (nextOffset < store.pageSize) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserNbr", store.userNbr);
                store.getRemoteSync().setCacheKey("follower_mstr_" + store.userNbr);
                boolean loaded = store.getRemoteSync().fetchOld("followerOldList", params);
                if (!loaded) {
                    if (handler != null) {
                        handler.post(new FollowMoreFailedTask(this));
                    }
                } else {
                    // After fetching older rows, hasMore comes from the CacheLoader rather than
                    // from the page size.
                    store.hasMore = store.getRemoteSync().hasMore();
                    List<User> list = store.loadFromDb();
                    if (handler != null) {
                        handler.post(new FollowMoreAppendTask(this, list));
                    }
                }
            } else {
                // A full local page is assumed to have more after it. It is delivered through
                // onList rather than onUpdate.
                store.hasMore = true;
                List<User> list = store.loadFromDb();
                if (handler != null) {
                    handler.post(new FollowMoreEndTask(this, list));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) {
                handler.post(new FollowMoreDoneTask(this));
            }
        }
    }
    final FollowDataStore store;
    final Handler handler;
    final ResultListener listener;
}
