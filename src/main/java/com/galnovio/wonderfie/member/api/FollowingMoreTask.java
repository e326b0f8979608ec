/*
 * Loads the next page of a FollowingListLoader on a background thread. When the local table
 * already holds a full next page, that page is read and posted through onList. Otherwise older
 * rows are fetched from the server first. On success the page is re-read and posted through
 * onUpdate; on failure onNoUpdate is posted. Each result goes to the listener's Handler, followed
 * by onFinish.
 */
package com.galnovio.wonderfie.member.api;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.object.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FollowingMoreTask implements Runnable {
    final FollowingListLoader owner;
    final Handler handler;
    final ResultListener callback;
    FollowingMoreTask(FollowingListLoader owner, Handler handler, ResultListener callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        try {
            // 先看本地有无数据
            int count = owner.countNextPage();

            Logger.info(getClass(), "next list count:" + count);
            // 当本地小于期望值的，当作需要到服务器获取
            if (count < owner.pageSize){
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserNbr", owner.memberSeq);
                
                owner.getSyncer().setCacheKey(FollowingListLoader.followingTable + "_" + owner.memberSeq);
                boolean suc = owner.getSyncer().fetchOld("followingOldList", params);
                // 成功时才增加，否则维持原来的偏移量不变
                if (!suc) {
                    if (handler != null) {
                        handler.post(new LoadMoreFailedRunnable(this));
                    }
                }
                else {
                    // After a fetch the CacheLoader decides whether older rows remain, not the
                    // local row count.
                    owner.hasMore = owner.getSyncer().hasMore();

                    // 重新从sqlite加载数据
                    List<User> list = owner.loadFollowingFromDb();
                    if (handler != null) {
                        handler.post(new LoadMoreSuccessRunnable(this, list));
                    }
                }
            }
            else {
                // A full local page is taken to mean more rows may follow.
                owner.hasMore = true;
                List<User> list = owner.loadFollowingFromDb();
                if (handler != null) {
                    handler.post(new LoadMoreUsersRunnable(this, list));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) {
                // Posted from finally, so onFinish follows every outcome.
                handler.post(new LoadMoreDoneRunnable(this));
            }
        }
    }
}
