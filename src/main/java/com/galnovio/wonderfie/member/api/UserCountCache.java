/*
 * Caches per-member counts (albums, followers, followings, likes and a tick) in usercnt_mstr,
 * keyed by a member sequence string. refreshCounts loads them through RequestCache and writes them
 * only when the result is not served from cache. getCounts reads a row back, and each add method
 * does a read, change and save on one count. Counts travel in a Margins object: bottom is albums,
 * top followers, left followings, right likes and gap the tick.
 */
package com.galnovio.wonderfie.member.api;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.cache.CacheStatus;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.object.Margins;
import com.galnovio.wonderfie.request.RequestCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户统计缓存
 * Cache for user count
 */
public final class UserCountCache extends SqlHelper {

    /**
     * Save count to cache
     */
    private static void saveCounts(String memSeq, Margins counts) {
        ContentValues values = new ContentValues();
        values.put("usercnt_mem_seq", memSeq);
        values.put("usercnt_album", counts.getBottom());
        values.put("usercnt_follower", counts.getTop());
        values.put("usercnt_following", counts.getLeft());
        values.put("usercnt_like", counts.getRight());
        values.put("usercnt_tick", counts.getGap());
        replace2("usercnt_mstr", values);
    }

    /**
     * Refresh user counts from server and store them unless the cached result was used
     *
     * @return false if the request failed
     */
    public static boolean refreshCounts(BaseActivity act, String memberNbr) {
        // b is false only when the load gives no result or an unsuccessful one; a result served
        // from cache still returns true.
        boolean b = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserNbr", memberNbr);
        CacheResult r = RequestCache.load(act, true, "memCount", "wfmember", params);
        if (r == null || !r.isSuccess()) {
            b = false;
        } else {
            // With status useCache the stored row is left as it is; any other successful status
            // overwrites it with the fresh values.
            if (r.getStatus() != CacheStatus.useCache) {
                Margins margins = new Margins();
                margins.setBottom(r.getValue("AlbumCnt"));
                margins.setTop(r.getValue("FollowerCnt"));
                margins.setLeft(r.getValue("FollowingCnt"));
                margins.setRight(r.getValue("LikeCnt"));
                margins.setGap(r.getValue("UserTick"));
                saveCounts(memberNbr, margins);
            }
        }
        return b;
    }

    /**
     * Retrieved counts from cache, invoke refreshCounts() first to get latest data
     */
    public final Margins getCounts(String memSeq) {
        // Null when no row exists, so the add methods do nothing for a member whose counts were
        // never saved.
        Margins margins = null;
        Cursor cursor = query("usercnt_mstr", "*", "usercnt_mem_seq=?", new String[]{memSeq});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                margins = new Margins();
                margins.setBottom(cursor.getInt(cursor.getColumnIndex("usercnt_album")));
                margins.setTop(cursor.getInt(cursor.getColumnIndex("usercnt_follower")));
                margins.setLeft(cursor.getInt(cursor.getColumnIndex("usercnt_following")));
                margins.setRight(cursor.getInt(cursor.getColumnIndex("usercnt_like")));
                margins.setGap(cursor.getInt(cursor.getColumnIndex("usercnt_tick")));
            }
            cursor.close();
        }
        return margins;
    }

    @Override
    protected final void onInit() {
        // Same version walk as the user cache: a fresh install creates the table at 100, then
        // stamps 108 two passes later.
        boolean isDone = true;
        int version = getVersion("usercnt_mstr");
        while (version < 108) {
            Logger.debug(getClass(), "version:" + version);
            if (!isDone) {
                // no upgrade step left: jump to the latest version
                saveVersion(108, "usercnt_mstr");
                break;
            }
            StringBuffer sql = new StringBuffer();
            if (version < 100) {
                sql.append("create table IF NOT EXISTS usercnt_mstr(")
                        .append("usercnt_mem_seq varchar PRIMARY KEY,")
                        .append("usercnt_following int NOT NULL default 0,")
                        .append("usercnt_follower int NOT NULL default 0,")
                        .append("usercnt_like int NOT NULL default 0,")
                        .append("usercnt_album int NOT NULL default 0,")
                        .append("usercnt_tick int NOT NULL default 0")
                        .append(")");
                execSql(sql.toString());
                saveVersion(100, "usercnt_mstr");
                version = 100;
            } else {
                isDone = false;
            }
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * 将作品数 + n
     */
    public final void addAlbumCount(String memSeq, int n) {
        // n may be negative: album count 5 with n = -1 stores 4. No floor is applied, so the
        // stored value can go below zero.
        Margins counts = getCounts(memSeq);
        if (counts == null)
            return;
        counts.setBottom(counts.getBottom() + n);
        saveCounts(memSeq, counts);
    }

    /**
     * 将喜欢数 + n
     */
    public final void addLikeCount(String memSeq, int n) {
        // Likes are carried on the right side of Margins.
        Margins counts = getCounts(memSeq);
        if (counts == null)
            return;
        counts.setRight(counts.getRight() + n);
        saveCounts(memSeq, counts);
    }

    /**
     * 将粉丝数 + n
     */
    public final void addFollowerCount(String memSeq, int n) {
        // Followers are carried on the top side of Margins.
        Margins counts = getCounts(memSeq);
        if (counts == null)
            return;
        counts.setTop(counts.getTop() + n);
        saveCounts(memSeq, counts);
    }

    /**
     * 将关注数 + n
     */
    public final void addFollowingCount(String memSeq, int n) {
        // Followings are carried on the left side of Margins.
        Margins counts = getCounts(memSeq);
        if (counts == null)
            return;
        counts.setLeft(counts.getLeft() + n);
        saveCounts(memSeq, counts);
    }
}
