/*
 * Keeps a local table of other users' name, photo, vip flag and update tick, keyed by user number,
 * so screens can show user info without fetching it again. onInit creates the table and records
 * its schema version. getUser reads one row. syncUser and syncUsers compare each user's update
 * time with the cached tick, fetch only the stale users in one gateway call, store the rows, then
 * refill the caller's objects from the table. The logged-in member is answered from
 * User.currentUser() in getUser and is never put into the fetch request.
 */
package com.galnovio.wonderfie.member.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息缓存
 * <br>
 * Cache of user objects
 */
public final class UserCache extends SqlHelper {

    final Lock lock = new ReentrantLock();

    /**
     * Save user object to cache
     */
    private static void saveUser(String uid, String name, String photo, String vip, long ttl) {
        ContentValues values = new ContentValues();
        values.put("user_nbr", uid);
        values.put("user_name", name);
        values.put("user_photo", photo);
        values.put("user_vip", vip);
        values.put("user_tick", ttl);
        replace2("user_mstr", values);
    }

    /**
     * Retrieves user object from cache
     * <br>
     * useful to avoid redundant fetch.
     */
    public final User getUser(String userNbr) {
        // For the logged-in member the table is not read at all. For anyone else the result is
        // null when the query gives no cursor or no row for userNbr.
        User user = null;
        if (MemberManager.getInstance().getUserNbr().equals(userNbr)) {
            user = User.currentUser();
        } else {
            Cursor cursor = query("user_mstr", "*", "user_nbr=?", new String[]{userNbr});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    user = new User();
                    user.setUid(cursor.getString(cursor.getColumnIndex("user_nbr")));
                    user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                    user.setPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
                    user.setVip(cursor.getString(cursor.getColumnIndex("user_vip")));
                    user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("user_tick")));
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return user;
    }

    @Override
    protected final void onInit() {
        // isDone starts true so the first pass may run an upgrade step. Fresh install, stored
        // version 0: the first pass creates the table and moves to 100, the second finds no step
        // and clears isDone, and the third saves 108 and exits. A stored 100 to 107 takes the last
        // two passes, and 108 or above skips the loop.
        boolean isDone = true;
        int version = getVersion("user_mstr");
        while (version < 108) {
            Logger.debug(getClass(), "version:" + version);
            if (!isDone) {
                // no upgrade step left: jump to the latest version
                saveVersion(108, "user_mstr");
                break;
            }
            StringBuffer sql = new StringBuffer();
            if (version < 100) {
                sql.append("create table IF NOT EXISTS user_mstr(")
                        .append("user_nbr varchar PRIMARY KEY,")
                        .append("user_name varchar NOT NULL default '',")
                        .append("user_photo varchar NOT NULL default '',")
                        .append("user_vip varchar NOT NULL default '',")
                        .append("user_tick long NOT NULL default 0")
                        .append(")");
                execSql(sql.toString());
                saveVersion(100, "user_mstr");
                // 保存当前用户
                if (MemberManager.getInstance().isLoggedIn()) {
                    saveUser(MemberManager.getInstance().getUserNbr(), MemberManager.getInstance().getMemInfoField("name"),
                            MemberManager.getInstance().getMemInfoField("photo"), "", 0);
                }
                // Moving the local version forward lets the next pass reach the else branch.
                version = 100;
            } else {
                isDone = false;
            }
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * Fetch a single user object from server if the cached one is outdated.
     */
    public final boolean syncUser(BaseActivity act, User user) {
        // Wraps the single user in a list; the given object is refilled in place and the result is
        // exactly that of syncUsers.
        List<User> users = new ArrayList<User>();
        users.add(user);
        return syncUsers(act, users);
    }

    /**
     * Fetch outdated users of the list from server and fill the list from cache.
     */
    public final boolean syncUsers(BaseActivity act, List<User> users) {
        // b becomes true only after the request succeeds and every row parses; any exception is
        // printed and false is returned.
        boolean b = false;
        if (users.size() != 0) {
            try {
                // Collects stale uids with a trailing comma, e.g. "a,b,", which the substring at
                // the end of the scan trims to "a,b".
                String nbrs = "";
                int userCount = users.size();
                for (int i = 0; i < userCount; i++) {
                    User user = users.get(i);
                    if (user == null || TextUtils.isEmpty(user.getUid()))
                        continue;
                    if (user.getUid().equals(MemberManager.getInstance().getUserNbr()))
                        continue;
                    // A user with no cached row stays marked for update. With a row, update time
                    // 500 against cached tick 500 is skipped, while 501 is fetched.
                    boolean toUpdate = true;
                    if (user != null) {
                        Cursor cursor = query("user_mstr", "user_tick", "user_nbr=?", new String[]{user.getUid()});
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // 当前缓存的时间
                                long currentTick = cursor.getLong(cursor.getColumnIndex("user_tick"));
                                if (user.getUpdateTime() <= currentTick) {
                                    toUpdate = false;
                                }
                            }
                            cursor.close();
                        }
                    }
                    // 将需要缓存的用户Nbr收集起来
                    if (toUpdate) {
                        nbrs += user.getUid() + ",";
                    }
                }
                // Returning false here means nothing was stale: no request is sent and the list is
                // not refilled.
                if (TextUtils.isEmpty(nbrs)) {
                    return false;
                }
                nbrs = nbrs.substring(0, nbrs.length() - 1);
                // 下载这些用户的用户资料
                GatewayRequest gr = new GatewayRequest("mem", "getUserInfo", false);
                gr.addParam("UserNbr", nbrs);
                // act is optional; when given, it is told when the request starts and when it
                // finishes.
                if (act != null)
                    act.onRequestStart(gr);
                gr.execute();
                if (act != null)
                    act.onRequestFinish(gr);
                if (!gr.hasError()) {
                    // The response must be a JSON object with a "Rows" array. If it is not, the
                    // JSON exception is caught below and false is returned. Rows saved before a
                    // failing row stay saved.
                    JSONObject jgr = new JSONObject(gr.getResponse());
                    JSONArray jary = jgr.getJSONArray("Rows");
                    int jaryCount = jary.length();
                    for (int i = 0; i < jaryCount; i++) {
                        // 缓存成功的用户资料
                        JSONObject json = jary.getJSONObject(i);
                        // Missing string fields are stored as empty strings, so a row without
                        // UserNbr is saved under an empty key.
                        saveUser(DensityUtil.getString(json, "UserNbr", ""),
                                DensityUtil.getString(json, "UserName", ""),
                                DensityUtil.getString(json, "UserPhoto", ""),
                                DensityUtil.getString(json, "UserVip", ""),
                                DensityUtil.getLong(json, "UserTick"));
                    }
                    // 批量获取所有用户信息完成后, 重新获取缓存数据, 并返回
                    for (int i = 0; i < userCount; i++) {
                        // Refills every list entry with a uid from the table, not only the fetched ones.
                        // Entries without a row keep their current values.
                        User user = users.get(i);
                        if (user == null || TextUtils.isEmpty(user.getUid()))
                            continue;
                        // The logged-in member, left out of the request, is still refilled here
                        // when the table holds a row for it, such as the one onInit seeds.
                        Cursor cursor = query("user_mstr", "*", "user_nbr=?", new String[]{user.getUid()});
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                user.setUid(cursor.getString(cursor.getColumnIndex("user_nbr")));
                                user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                                user.setPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
                                user.setVip(cursor.getString(cursor.getColumnIndex("user_vip")));
                                user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("user_tick")));
                            }
                            cursor.close();
                        }
                    }

                    b = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
