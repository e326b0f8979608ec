package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.apn.data.MessageDao;
import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新动活缓存
 *  
 */
public final class BookMsgCache extends SqlHelper implements CacheListener {

    /**
     * Key name handed to the CacheLoader.
     */
    private final String albumType = "album";
    /**
     * offset counts entries already handed out. queryMsgs and MsgOlderLoadTask share it, and
     * reloadFirstPage resets it.
     */
    int pageSize = 20, offset = 0;
    /**
     * Written from the worker threads of the refresh and older-load tasks.
     */
    boolean hasMore = true;

    private CacheLoader loader;

    /**
     * 返回缓存加载器
     * 
     * @return 缓存加载器
     */
    final synchronized CacheLoader getLoader() {
        // Synchronized so only one loader is created when several threads ask at once.
        if (loader == null)
            loader = new CacheLoader(albumType, this);
        return loader;
    }


    /**
     * 检查缓存用户数据
     * 
     * @param data
     *            databean
     * @return 是否成功
     */
    private static boolean checkUsers(final List<BookSummary> data) {
        // An empty list returns true without any sync. Otherwise every owner, repeats included,
        // goes to syncUsers.
        if (data.size() == 0) {
            return true;
        }
        List<User> users = new ArrayList<User>();
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            users.add(data.get(i).getOwner());
        }
        UserCache cache = new UserCache();
        return cache.syncUsers(null, users);
    }

    /**
     * 查询动活
     * 
     * @return databean
     */
    final List<BookSummary> queryMsgs() {
        List<BookSummary> msgs = null;

        String userNbr = MemberManager.getInstance().getUserNbr();
        // Returns one page for the signed-in member, newest seq first. The left join leaves user
        // columns null when the user is not cached.
        Cursor cursor = query("bookmsg_mstr as a left join user_mstr as b on a.bookmsg_userNbr=b.user_nbr",
                "a.*,b.*", "bookmsg_mem_seq='" + userNbr + "' order by bookmsg_seq desc limit ? offset "
                        + offset, new String[] {
                    pageSize + ""
                });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // msgs stays null, not empty, when the page has no rows.
                msgs = new ArrayList<BookSummary>();
                BookDao bookDao = new BookDao();
                do {
                    BookSummary msg = new BookSummary();

                    MyBook myBook = bookDao.findByNbr(cursor.getString(cursor.getColumnIndex("bookmsg_nbr")));
                    // Rows whose album BookDao cannot find are left out of the page.
                    if (myBook != null) {
                        msg.setMyBook(myBook);
                        // rank carries the message seq and title carries the message type.
                        msg.setRank(cursor.getInt(cursor.getColumnIndex("bookmsg_seq")));
                        msg.setNote(cursor.getString(cursor.getColumnIndex("bookmsg_content")));
                        msg.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("bookmsg_added")));
                        msg.setTitle(cursor.getString(cursor.getColumnIndex("bookmsg_type")));

                        User user = new User();
                        user.setUid(cursor.getString(cursor.getColumnIndex("bookmsg_userNbr")));
                        user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("bookmsg_userTick")));
                        user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                        user.setPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
                        user.setMobile(cursor.getString(cursor.getColumnIndex("user_vip")));
                        msg.setOwner(user);

                        msgs.add(msg);
                    }
                } while (cursor.moveToNext());
                // Advances by the entries kept, e.g. 20 rows with 2 unknown albums move offset by
                // 18.
                offset += msgs.size();
            }
            cursor.close();
        }

        if (msgs != null && msgs.size() > 0) {
            // The sync result is not used here.
            checkUsers(msgs);
        }
        return msgs;
    }

    @Override
    protected final void onInit() {
        final int version = 108;
        final String tbl = "bookmsg_mstr";

        int curVersion = getVersion(tbl);
        boolean go = true;
        while (curVersion < version) {
            Logger.log(getClass(), "version:" + curVersion);
            if (!go) {
                saveVersion(version, tbl);
                break;
            }
            // Same migration as the like table: the table is created once, then the stored version
            // is moved straight to 108.
            if (curVersion < 100) {
                StringBuffer sql = new StringBuffer();
                sql.append("create table IF NOT EXISTS " + tbl).append(
                        "(bookmsg_seq INTEGER PRIMARY KEY,bookmsg_nbr varchar NOT NULL default '',bookmsg_mem_seq varchar NOT NULL default '',bookmsg_type varchar NOT NULL default '',bookmsg_content varchar NOT NULL default '',bookmsg_added long NOT NULL default 0,bookmsg_userNbr varchar NOT NULL default '',bookmsg_userTick long NOT NULL default 0)");
                execSql(sql.toString());
                curVersion = 100;
                go = true;
                saveVersion(curVersion, tbl);
            } else {
                go = false;
            }
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * 是否有未读动活
     * 
     * @return 是否有未读
     */
    public static boolean hasUnreadMsg() {
        String userNbr = MemberManager.getInstance().getUserNbr();
        boolean allread = true;
        MessageDao dao = new MessageDao();
        // Only the first matching row is read, in no set order. With no rows the result is false.
        Cursor cursor = dao.query("apn_mstr", "apn_isread", "apn_mem_seq='" + userNbr
                + "' and apn_type='wfAlbum'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int isRead = cursor.getInt(cursor.getColumnIndex("apn_isread"));
                allread = (isRead == 1);
            }
            cursor.close();
        }
        return !allread;
    }

    /**
     * 将消息设为已读
     */
    public static void markAllRead() {
        String userNbr = MemberManager.getInstance().getUserNbr();
        MessageDao dao = new MessageDao();
        ContentValues cv = new ContentValues();
        cv.put("apn_isread", 1);
        // Marks every unread album message of the member read, then broadcasts so listeners can
        // refresh.
        dao.update2("apn_mstr", cv, "apn_mem_seq='" + userNbr + "' and apn_isread=0 and apn_type='wfAlbum'", null);
        DatabaseHelper.releaseMemory();

        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.msg", null);
    }

    /**
     * 刷新第一页数据
     * 
     * @param callback
     *            回调
     */
    public final void refresh(final ResultListener<BookSummary> callback) {
        // callback must not be null. Results are posted through its handler from a new thread.
        final Handler handler = callback.getHandler();
        Thread task = new Thread(new MsgRefreshTask(this, handler, callback));
        task.start();
    }

    /**
     * 重新加载第一页数据
     * 
     * @return 页数据
     */
    public final List<BookSummary> reloadFirstPage() {
        // offset is reset first so the page starts again at the newest message.
        offset = 0;
        return queryMsgs();
    }

    /**
     * 加载下一页数据
     * 
     * @param callback
     *            回调
     */
    public final void loadMore(final ResultListener<BookSummary> callback) {
        final Handler handler = callback.getHandler();
        // Runs on a new thread. callback must not be null.
        Thread task = new Thread(new MsgOlderLoadTask(this, handler, callback));
        task.start();
    }

    /**
     * 是否还有更多数据
     * 
     * @return 是否还有更多数据
     */
    public final boolean hasMore() {
        return hasMore;
    }

    /**
     * 清除缓存
     */
    @Override
    public final void clear(Map<String, String> map) {
        // map is ignored.
        delete2("bookmsg_mstr", "", null);
    }

    /**
     * 保存Rows
     */
    @Override
    public final void save(Map<String, String> map, JSONObject result) {
        // A missing or empty Rows does nothing. A bad row is skipped without stopping the others.
        if (!result.has("Rows")) {
            return;
        }
        try {
            JSONArray rows = result.getJSONArray("Rows");
            if (rows == null || rows.length() == 0) {
                return;
            }

            final int size = rows.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject json = rows.getJSONObject(i);

                    ContentValues cv = new ContentValues();
                    // A missing MsgSeq is stored as seq 0.
                    cv.put("bookmsg_seq", DensityUtil.optInt(json, "MsgSeq", 0));
                    cv.put("bookmsg_mem_seq", MemberManager.getInstance().getUserNbr());
                    cv.put("bookmsg_type", DensityUtil.optString(json, "Type", ""));
                    cv.put("bookmsg_nbr", DensityUtil.optString(json, "AlbumNbr", ""));
                    cv.put("bookmsg_content", DensityUtil.optString(json, "Msg", ""));
                    // added arrives in seconds and is stored in milliseconds, e.g. 1500000000
                    // becomes 1500000000000.
                    cv.put("bookmsg_added", DensityUtil.optLong(json, "added") * 1000L);
                    cv.put("bookmsg_userNbr", DensityUtil.optString(json, "UserNbr", ""));
                    cv.put("bookmsg_userTick", DensityUtil.optLong(json, "UserTick"));
                    replace2("bookmsg_mstr", cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 按seq删除动活
     * 
     * @param seqs
     *            删除seqs
     */
    @Override
    public final void delete(JSONArray seqs) {
        if (seqs == null || seqs.length() == 0) {
            return;
        }
        // Seqs [4, 9] give "bookmsg_seq in (4,9)".
        String sqlStrs = "bookmsg_seq in (";
        final int size = seqs.length();
        for (int i = 0; i < size; i++) {
            try {
                sqlStrs += seqs.getInt(i);
                if (i != size - 1) {
                    sqlStrs += ",";
                } else {
                    sqlStrs += ")";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        delete2("bookmsg_mstr", sqlStrs, null);
    }

}
