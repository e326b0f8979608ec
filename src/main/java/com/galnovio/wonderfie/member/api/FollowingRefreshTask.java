/*
 * Refreshes a FollowingListLoader from its first page. The stored first page is posted through
 * onList at once, then newer rows are fetched with fetchNew. On success the first page is re-read
 * and posted through onUpdate; on failure onNoUpdate is posted, and onFinish comes last. Both
 * reads reset offset to 0, so after success offset equals the size of the re-read first page.
 */
package com.galnovio.wonderfie.member.api;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FollowingRefreshTask implements Runnable {
    final FollowingListLoader owner;
    final Handler handler;
    final ResultListener callback;
    FollowingRefreshTask(FollowingListLoader owner, Handler handler, ResultListener callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            // 先从本地刷新
            if (handler != null) {
                List<User> list = owner.reloadFromStart();
                // Exactly pageSize rows means more may follow: 30 of 30 gives true, while 20 rows
                // or null give false.
                if (list != null && list.size() == owner.pageSize) {
                    owner.hasMore = true;
                }
                else {
                    owner.hasMore = false;
                }
                handler.post(new RefreshUsersRunnable(this, list));
            }
            
            // 再从服务器更新
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserNbr", owner.memberSeq);
            
            owner.getSyncer().setCacheKey(FollowingListLoader.followingTable + "_" + owner.memberSeq);
            boolean suc = owner.getSyncer().fetchNew("followingNewList", params);
            if (!suc) {
                if (handler != null) {
                    handler.post(new RefreshFailedRunnable(this));
                }
            }
            else {
                // 刷新本地
                List<User> list = owner.reloadFromStart();
                if (list != null && list.size() == owner.pageSize){
                    owner.hasMore = true;
                }else{
                    owner.hasMore = false;
                }
                // After a short page the CacheLoader's hasMore decides whether older rows remain
                // on the server.
                if (!owner.hasMore) {
                    owner.hasMore = owner.getSyncer().hasMore();
                }
                if (handler != null) {
                    handler.post(new RefreshSuccessRunnable(this, list));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // onFinish is always posted last, after success, failure or an exception.
            if (handler != null) {
                handler.post(new RefreshDoneRunnable(this));
            }
        }
    }
}
