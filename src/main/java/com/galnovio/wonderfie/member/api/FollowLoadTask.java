/*
 * Loads the first page for a FollowDataStore in two passes on a worker thread. It first rereads
 * the local rows and posts them through onList. It then asks the store's CacheLoader to fetch new
 * rows under the cache key follower_mstr_ followed by the user number. If the fetch succeeds, it
 * rereads the rows and posts them through onUpdate; if it fails, it posts onNoUpdate. onFinish is
 * posted last from the finally block, and every post is skipped when the handler is null.
 */
package com.galnovio.wonderfie.member.api;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FollowLoadTask implements Runnable {
    FollowLoadTask(FollowDataStore followDataStore, Handler handler, ResultListener listener) {
        this.store = followDataStore;
        this.handler = handler;
        this.listener = listener;
    }

    final public void run() {
        try {
            // Without a handler the local pass is skipped, because its result would have nowhere
            // to go.
            if (handler != null) {
                List<User> list = store.reload();
                // A read of exactly pageSize rows, such as 30 of 30, sets hasMore. A short page or
                // a null list clears it.
                if (list != null && list.size() == store.pageSize) {
                    store.hasMore = true;
                } else {
                    store.hasMore = false;
                }
                handler.post(new FollowLoadSuccessTask(this, list));
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserNbr", store.userNbr);
            // The cache key must be set before fetchNew, because the one shared CacheLoader is
            // reused by FollowMoreTask.
            store.getRemoteSync().setCacheKey("follower_mstr_" + store.userNbr);
            boolean loaded = store.getRemoteSync().fetchNew("followerNewList", params);
            if (!loaded) {
                if (handler != null) {
                    handler.post(new FollowLoadFailedTask(this));
                }
            } else {
                List<User> list = store.reload();
                if (list != null && list.size() == store.pageSize) {
                    store.hasMore = true;
                } else {
                    store.hasMore = false;
                }
                // When the local rows fall short of a page, the CacheLoader's own hasMore decides
                // whether more can still be fetched.
                if (!store.hasMore) {
                    store.hasMore = store.getRemoteSync().hasMore();
                }
                if (handler != null) {
                    handler.post(new FollowLoadRefreshedTask(this, list));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block ensures onFinish is posted even when reading or fetching throws.
            if (handler != null) {
                handler.post(new FollowLoadDoneTask(this));
            }
        }
    }
    final FollowDataStore store;
    final Handler handler;
    final ResultListener listener;
}
