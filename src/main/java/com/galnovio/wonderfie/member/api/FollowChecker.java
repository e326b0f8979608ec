/*
 * Keeps a per-user SQLite copy of the accounts the logged-in user follows, keyed by the server's
 * follow sequence, and keeps it in step with the server. addFollow and removeFollow call the
 * gateway first. They change the local row, the follower and following counts and the local tick
 * only after the server answers RetCode 1. syncPages pages through the server list and saves its
 * page and tick in SharedPreferences under keys suffixed with the user number, so a run that stops
 * early resumes where it left off. isSyncFinished reads the flag that run sets, and onInit creates
 * the table and records its schema version.
 */
package com.galnovio.wonderfie.member.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.util.DensityUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我们关注的用户数据缓存
 * 
 */
public final class FollowChecker extends SqlHelper {

    public FollowChecker() {

    }

    /**
     * The delete is scoped to the current user's number, so rows cached for other accounts on the
     * device stay as they are.
     */
    private static void deleteRow(int seq) {
        delete2(table_myfollow, myfollow_memberSeq + "=? and " + myfollow_seq + "=?",
            new String[] { MemberManager.getInstance().getUserNbr(), String.valueOf(seq) });
    }

    /**
     * myfollow_seq is the table's primary key, so the server's FollowSeq identifies the row. The
     * added value is whatever the caller passes: epoch seconds from addFollow, or the server's
     * "added" field from syncPages.
     */
    private static void insertRow(int followSeq, String followerNbr, int added) {
        ContentValues values = new ContentValues();
        values.put(myfollow_seq, followSeq);
        values.put(myfollow_memberSeq, MemberManager.getInstance().getUserNbr());
        values.put(myfollow_nbr, followerNbr);
        values.put(myfollow_added, added);
        replace2(table_myfollow, values);
    }

    /**
     * Returns true only when the server answers RetCode 1 with a FollowSeq above 0. A network
     * failure, a logout during the call, malformed JSON or a bad URI all return false and leave
     * local data untouched.
     */
    public static boolean addFollow(BaseActivity activity, String followerNbr) {
        boolean completed = false;
        try {
            GatewayRequest request = new GatewayRequest("follow", "addFollow", true);
            request.addParam("UserNbr", followerNbr);
            // When an activity is given it is notified around execute; a null activity skips both
            // notifications and the request still runs.
            if (activity != null) {
                activity.onRequestStart(request);
            }
            request.execute();

            if (activity != null) {
                activity.onRequestFinish(request);
            }

            if (!request.isFailed()) {
                // Checking login after the request means no row is written for a session that
                // ended while the request was in flight.
                if (MemberManager.getInstance().isLoggedIn()) {
                    try {
                        JSONObject jsonObject = new JSONObject(request.getResponseText());
                        int retCode = jsonObject.getInt("RetCode");
                        int followSeq;
                        // FollowSeq defaults to 0 when absent, so a RetCode 1 reply without a
                        // positive FollowSeq counts as failure. The row's added value is the
                        // current time in whole seconds, for example 5,432,100 ms becomes 5,432.
                        if (retCode == 1 && (followSeq = DensityUtil.getInt(jsonObject, "FollowSeq", 0)) > 0) {
                            completed = true;
                            // success
                            insertRow(followSeq, followerNbr, ((int) (System.currentTimeMillis() / 1000)));
                            // 更新关注量和粉丝量
                            UserCountCache counter = new UserCountCache();
                            // Both counts move by one: the followed user gains a follower and the
                            // current user gains a following. saveLocalTick then records that a
                            // local change happened.
                            counter.addFollowerCount(followerNbr, 1);
                            counter.addFollowingCount(MemberManager.getInstance().getUserNbr(), 1);
                            saveLocalTick();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return completed;
    }

    /**
     * True once a syncPages run for the current user has reached the server's IsFinish flag. It is
     * false before any sync and while a sync is running, because syncPages clears it first.
     */
    public static final boolean isSyncFinished() {
        return WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE)
            .getBoolean("myfollow_finish_" + MemberManager.getInstance().getUserNbr(), false);
    }

    /**
     * 获取用户关注的人
     */
    public final static boolean syncPages() {
        // Downloads the followed list 100 rows per request, applying each page's Deleted sequences
        // and then its Data rows. Returns true only when IsFinish 1 is reached during this call.
        SharedPreferences data = WFApp.getInstance()
            .getSharedPreferences("data", Context.MODE_PRIVATE);
        // Clearing the finish flag first means isSyncFinished reads false until this run
        // completes; if the loop breaks early the flag stays false.
        data.edit().putBoolean("myfollow_finish_" + MemberManager.getInstance().getUserNbr(), false)
            .commit();
        boolean hasSynced = false;
        int finish = 0;
        // Example trace: stored page 2 and tick 500 send page 2 with _lastTick 500. A reply with
        // IsFinish 0 stores page 3 and loops. A later reply with IsFinish 1 and Tick 900 stores
        // tick 900 and page 0, sets the flag and returns true.
        int page = data.getInt("myfollow_page_" + MemberManager.getInstance().getUserNbr(), 0);
        int tick = data.getInt("myfollow_tick_" + MemberManager.getInstance().getUserNbr(), 0);
        do {
            try {
                GatewayRequest req = new GatewayRequest("follow", "myFollowList", true);
                req.addParam("_page", String.valueOf(page));
                req.addParam("_pageSize", "100");
                req.addParam("_lastTick", String.valueOf(tick));
                req.execute();
                if (!req.isFailed()) {
                    if (MemberManager.getInstance().isLoggedIn()) {
                        JSONObject jsonObject;
                        int retCode;
                        try {
                            jsonObject = new JSONObject(req.getResponseText());
                            retCode = jsonObject.getInt("RetCode");
                            if (retCode == 1) {
                                int isFinish = DensityUtil.getInt(jsonObject, "IsFinish", 0);
                                finish = isFinish == 1 ? 1 : 0;
                                // Within one run, each reply's Tick replaces tick and goes out as
                                // _lastTick on the next request.
                                tick = DensityUtil.getInt(jsonObject, "Tick", 0);

                                // Deletions are applied before inserts, so a sequence listed in
                                // both Deleted and Data of one reply ends up present.
                                JSONArray removes = DensityUtil.getJSONArray(jsonObject, "Deleted");
                                int len = removes.length();
                                for (int i = 0; i < len; i++) {
                                    deleteRow(removes.getInt(i));
                                }

                                JSONArray jsonRows = DensityUtil.getJSONArray(jsonObject, "Data");
                                len = jsonRows.length();

                                // 保存记录
                                for (int i = 0; i < len; ++i) {
                                    JSONObject item = jsonRows.getJSONObject(i);
                                    if (item != null) {
                                        insertRow(DensityUtil.getInt(item, "FollowSeq", 0),
                                            DensityUtil.getString(item, "UserNbr", ""),
                                            DensityUtil.getInt(item, "added", 0));
                                    }
                                }

                                // The page is saved after every successful reply, so a failure on
                                // a later request resumes at the first page not yet applied.
                                SharedPreferences.Editor editor = data.edit();
                                // The tick is stored only on finish, and the next sync sends it as
                                // _lastTick. On finish the stored page is reset to 0, so the next
                                // sync starts from the first page.
                                if (finish == 1) {
                                    hasSynced = true;
                                    page = 0;
                                    editor.putBoolean("myfollow_finish_"
                                                      + MemberManager.getInstance().getUserNbr(),
                                        true);
                                    editor.putInt(
                                        "myfollow_tick_"
                                                    + MemberManager.getInstance().getUserNbr(),
                                        tick).commit();
                                }
                                else {
                                    page = page + 1;
                                }
                                editor.putInt("myfollow_page_"
                                              + MemberManager.getInstance().getUserNbr(), page);
                                editor.commit();
                            }
                            else {
                                // A RetCode other than 1, a JSON error, a network failure, a
                                // logout or a bad URI all end the loop at once. Pages already
                                // applied and the saved page remain, and hasSynced stays false.
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    else {
                        // not a member
                        break;
                    }
                }
                else {
                    // net error
                    break;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                break;
            }
        } while (finish != 1 && MemberManager.getInstance().isLoggedIn());
        return hasSynced;
    }

    /**
     * Returns the wall-clock milliseconds of the last successful local follow or unfollow, or 0 if
     * none has happened. It is separate from the server tick used by syncPages.
     */
    public static long getLocalTick() {
        return WFApp.getInstance().getSharedPreferences("myFollow", Context.MODE_PRIVATE).getLong(
            "localTick", 0);
    }

    /**
     * Written to the "myFollow" preferences file under a single key that is not suffixed with the
     * user number, unlike the sync keys in "data".
     */
    private static void saveLocalTick() {
        SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("myFollow",
            Context.MODE_PRIVATE).edit();
        editor.putLong("localTick", System.currentTimeMillis());
        editor.commit();
    }

    @Override
    protected final void onInit() {
        // Example: a fresh install at version 0 creates the table and saves 100. The next pass
        // sets passed to false, and the pass after that saves __VERSION (108) and exits. A stored
        // 100 takes the same last two passes.
        int version = getVersion(table_myfollow);
        boolean passed = true;
        while (version < __VERSION) {
            Logger.info(getClass(), "version:" + version);
            if (!passed) {
                saveVersion(__VERSION, table_myfollow);
                break;
            }
            // Schema: the primary key holds the server FollowSeq, the member and followed-user
            // numbers are strings defaulting to empty, and added is an int defaulting to 0.
            if (version < 100) {
                StringBuffer sql = new StringBuffer();
                sql.append("create table IF NOT EXISTS ").append(table_myfollow).append("(")
                    .append(myfollow_seq)
                    .append(" int PRIMARY KEY,").append(myfollow_memberSeq)
                    .append(" varchar NOT NULL default ''").append(",").append(myfollow_nbr)
                    .append(" varchar NOT NULL default '',").append(myfollow_added)
                    .append(" int NOT NULL default 0").append(")");
                execSql(sql.toString());
                version = 100;
                saveVersion(version, table_myfollow);
                passed = true;
            }
            else {
                passed = false;
            }
        }
        // Reached after every migration path, including when the stored version was already
        // current.
        DatabaseHelper.releaseMemory();
    }

    public final boolean isFollowing(String nbr) {
        boolean suc = false;
        // Counts rows for the current user and nbr. A null cursor or no row gives false, and one
        // or more matches give true, so duplicate rows don't change the answer.
        Cursor cursor = query(table_myfollow, "count(*)", myfollow_memberSeq + "=? and "
                                                          + myfollow_nbr + "=?",
            new String[] { MemberManager.getInstance().getUserNbr(), nbr });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                suc = cursor.getInt(0) > 0;
            }
            cursor.close();
        }
        return suc;
    }

    public final ArrayList<String> listFollowNbrs() {
        // Returns the current user's followed numbers, most recently added first; the list is
        // empty, not null, when nothing is stored.
        ArrayList<String> list = new ArrayList<String>();
        String[] whereArgs = new String[] { MemberManager.getInstance().getUserNbr() };
        StringBuffer sql = new StringBuffer();
        sql.append("select ").append(myfollow_nbr).append(" from ").append(table_myfollow)
            .append(" where 1=1");
        // Both tested strings are non-empty literals, so the member filter and the ordering are
        // appended every time, matching the single placeholder in whereArgs.
        if (!TextUtils.isEmpty(myfollow_memberSeq + "=?")) {
            sql.append(" and ").append(myfollow_memberSeq + "=?");
        }
        if (!TextUtils.isEmpty(myfollow_added + " desc")) {
            sql.append(" order by ").append(myfollow_added + " desc");
        }
        Logger.debug(getClass(), sql.toString());
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql.toString(), whereArgs);
        String nbr = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    nbr = cursor.getString(0);
                    list.add(nbr);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 删除关注
     */
    public final boolean removeFollow(BaseActivity activity, String followerNbr) {
        boolean completed = false;
        int followSeq = 0;
        // Reads the local FollowSeq for followerNbr. If no local row matches, followSeq stays 0,
        // so 0 is sent to the server and deleteRow later targets sequence 0.
        Cursor cursor = query(table_myfollow, myfollow_seq, myfollow_memberSeq + "=? and "
                                                            + myfollow_nbr + "=?",
            new String[] { MemberManager.getInstance().getUserNbr(), followerNbr });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                followSeq = cursor.getInt(0);
            }
            cursor.close();
        }

        try {
            GatewayRequest request = new GatewayRequest("follow", "delFollow", true);
            request.addParam("FollowSeq", String.valueOf(followSeq));
            if (activity != null) {
                activity.onRequestStart(request);
            }
            request.execute();

            if (activity != null) {
                activity.onRequestFinish(request);
            }

            // As in addFollow, a network failure, a logout during the call or bad JSON returns
            // false and keeps the local row and counts unchanged.
            if (!request.isFailed()) {
                if (MemberManager.getInstance().isLoggedIn()) {
                    try {
                        JSONObject jsonObject = new JSONObject(request.getResponseText());
                        int retCode = jsonObject.getInt("RetCode");
                        if (retCode == 1) {
                            completed = true;
                            // success
                            deleteRow(followSeq);
                            // 更新关注量和粉丝量
                            UserCountCache counter = new UserCountCache();
                            // Both counts drop by one, mirroring addFollow, and the local tick is
                            // refreshed.
                            counter.addFollowerCount(followerNbr, -1);
                            counter.addFollowingCount(MemberManager.getInstance().getUserNbr(), -1);
                            saveLocalTick();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return completed;
    }

    /**
     * Every query in this class uses this table; the fields below are its column names.
     */
    private final static String table_myfollow = "myfollow_mstr";

    private final static String myfollow_seq = "myfollow_seq";

    private final static String myfollow_memberSeq = "myfollow_mem_seq";

    private final static String myfollow_nbr = "myfollow_nbr";

    private final static String myfollow_added = "myfollow_added";

    /**
     * Target schema version that onInit stamps once the table exists.
     */
    private final static int __VERSION = 108;
}
