/*
 * Holds one member's following list in the following_mstr table and serves it in pages of pageSize
 * rows, newest added first. A CacheLoader named "follow" writes to the table through the
 * CacheListener callbacks save, delete and clear. refresh and loadMore each start a thread whose
 * task reads pages back and fetches from the server when needed. offset and hasMore are shared
 * between those threads and this object, and the synchronized methods keep offset resets and page
 * reads from interleaving.
 */
package com.galnovio.wonderfie.member.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowingListLoader extends SqlHelper implements CacheListener {

    /**
     * memberSeq goes into every WHERE clause here and into the UserNbr parameter and cache key the
     * tasks use.
     */
    public FollowingListLoader(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    private CacheLoader syncer;

    private final String syncName = "follow";

    /**
     * Created on first use and then reused, so refresh and loadMore share one CacheLoader;
     * synchronized so two threads starting together create only one.
     */
    final synchronized CacheLoader getSyncer() {
        if (syncer == null) {
            syncer = new CacheLoader(syncName, this);
        }
        return syncer;
    }

    /**
     * 统计本地下一页的记录数
     */
    final synchronized int countNextPage() {
        // Counts the rows at the current offset, capped at pageSize, without moving offset, so
        // FollowingMoreTask can decide whether a full local page exists. Example: offset 30 with
        // 42 rows stored gives 12.
        int count = 0;
        Cursor cursor = query(followingTable, followingKeySeq, followingKeyMember + "=? order by " + followingKeyAdded
                                                               + " desc limit ? offset " + offset,
            new String[] { memberSeq, String.valueOf(pageSize) });
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 从本地加载关注列表
     */
    final synchronized List<User> loadFollowingFromDb() {
        // Returns null when the query fails or no rows remain, and offset is then left unchanged.
        Cursor cursor = query(followingTable, "*", followingKeyMember + "=? order by " + followingKeyAdded
                                                                + " desc limit ? offset " + offset,
            new String[] { memberSeq, String.valueOf(pageSize) });

        if (cursor != null) {
            List<User> users = null;

            if (cursor.moveToFirst()) {
                users = new ArrayList<User>();
                List<User> miss = new ArrayList<User>();
                do {
                    String uid = cursor.getString(cursor.getColumnIndex(followingKeyNbr));
                    User u = new User();
                    u.setUid(uid);

                    // 从用户缓存中取该用户的资料
                    UserCache usc = new UserCache();
                    User fullUser = usc.getUser(u.getUid());
                    if (fullUser == null) {
                        miss.add(u);
                        fullUser = u;
                    }
                    users.add(fullUser);
                } while (cursor.moveToNext());

                // 本地没有资料的用户，交给 UserCache 同步
                new UserCache().syncUsers(null, miss);

                // Example: offset 30 and 12 rows read leave offset at 42, where the next page
                // starts.
                offset = offset + users.size();
            }
            cursor.close();

            return users;
        } else {
            return null;
        }
    }

    @Override
    protected final void onInit() {
        int version = getVersion(followingTable);
        boolean passed = true;
        while (version < __VERSION) {
            Logger.info(getClass(), "version:" + version);
            if (!passed) {
                saveVersion(__VERSION, followingTable);
                break;
            }
            // following_seq is a local autoincrement key, following_follow_seq holds the server
            // sequence that delete matches, and following_added holds milliseconds as written by
            // save. Any version from 100 up to __VERSION is stamped __VERSION on the following
            // pass.
            if (version < 100) {
                StringBuffer sql = new StringBuffer();
                sql.append("create table IF NOT EXISTS ").append(followingTable).append("(")
                    .append(followingKeySeq)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(followingKeyMember)
                    .append(" varchar NOT NULL default ''").append(",").append(followingKeyFollowSeq)
                    .append(" int not null default 0,").append(followingKeyAdded)
                    .append(" long NOT NULL default 0,")
                    .append(followingKeyNbr).append(" varchar not null default '')");
                execSql(sql.toString());
                version = 100;
                saveVersion(version, followingTable);
                passed = true;
            }
            else {
                passed = false;
            }
        }
        DatabaseHelper.releaseMemory();
    }

    /** 每页数量 */
    int pageSize = 30;

    /** 当前数据表的偏移量 */
    int offset = 0;

    /** 是否有更多 */
    boolean hasMore = true;

    /** ID */
    String memberSeq = "";

    /** 刷新 */
    public final void refresh(ResultListener<User> listener) {
        // listener must be non-null because getHandler is called on it; a null handler makes the
        // task post nothing.
        Handler handler = listener.getHandler();
        Thread thread = new Thread(new FollowingRefreshTask(this, handler, listener));
        thread.start();
    }

    @Override
    public final void clear(Map<String, String> extras) {
        // Removes every row of this member; extras are not used.
        delete2(followingTable, followingKeyMember + "=?", new String[] { memberSeq });

    }

    @Override
    public final void save(Map<String, String> extras, JSONObject data) {
        // Data without "Rows", or with an empty array, writes nothing. Each row is inserted on its
        // own, so an exception skips only that row.
        if (data.has("Rows")) {
            try {
                JSONArray rows = data.getJSONArray("Rows");
                if (rows != null && rows.length() != 0) {
                    int len = rows.length();
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject obj = rows.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            values.put(followingKeyMember, memberSeq);
                            values.put(followingKeyFollowSeq, DensityUtil.getInt(obj, "FollowSeq", 0));
                            // The server value is multiplied by 1000, so 1500 is stored as
                            // 1,500,000, matching the millisecond column.
                            values.put(followingKeyAdded, DensityUtil.getLong(obj, "added") * 1000L);
                            values.put(followingKeyNbr, DensityUtil.getString(obj, "UserNbr", ""));
                            insert2(followingTable, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void delete(JSONArray seqs) {
        // Null or empty input returns early, so no "in ()" clause with an empty list is built.
        if (seqs == null || seqs.length() == 0) {
            return;
        }
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(memberSeq);
        // Example: seqs [5,9] give "following_mem_seq=? and following_follow_seq in (?,?)" with
        // arguments memberSeq, "5" and "9".
        String where = followingKeyMember + "=? and " + followingKeyFollowSeq + " in (";
        int len = seqs.length();
        for (int i = 0; i < len; i++) {
            try {
                String seq = seqs.getString(i);
                whereArgs.add(seq);
                where = where + "?";
                if (i != len - 1) {
                    where = where + ",";
                }
                else {
                    where = where + ")";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        delete2(followingTable, where, whereArgs.toArray(new String[whereArgs.size()]));
    }

    /** reload */
    final synchronized List<User> reloadFromStart() {
        // The reset and the read happen under one lock, so a concurrent load-more cannot read from
        // a half-reset offset.
        offset = 0;
        return loadFollowingFromDb();
    }

    // ************* 加载更多 ****************
    /** 加载更多 */
    public final void loadMore(ResultListener<User> listener) {
        Handler handler = listener.getHandler();
        Thread thread = new Thread(new FollowingMoreTask(this, handler, listener));
        thread.start();
    }

    /**
     * Holds the last value a refresh or load-more task set; it is true before any task runs.
     */
    public final boolean isHasMore() {
        return hasMore;
    }

    /**
     * Package-visible so the tasks can build their cache key as table name plus "_" plus
     * memberSeq.
     */
    static final String followingTable = "following_mstr";

    final static String followingKeySeq = "following_seq";

    final static String followingKeyMember = "following_mem_seq";

    final static String followingKeyFollowSeq = "following_follow_seq";

    final static String followingKeyAdded = "following_added";

    final static String followingKeyNbr = "following_user_nbr";

    public final static int __VERSION = 108;
}
