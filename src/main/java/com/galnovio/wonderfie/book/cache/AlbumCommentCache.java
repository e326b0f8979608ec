/*
 * Caches album comments in the local bookcmt_mstr table and serves them page by page. Comments
 * enter the table in three ways: addComment posts one to the gateway and stores it under the
 * sequence the server returns; save applies server rows through the CacheListener callbacks;
 * delete and clear remove rows the same way. Reads go through loadComments, which joins each row
 * with user_mstr, advances the shared offset by the rows read and then syncs the authors through
 * UserCache. pageSize, offset and hasMore are per-instance paging state, and offset is not keyed
 * by album, so switching albums needs reloadComments to restart at zero.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.callback.ResultListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子册评论列表缓存
 */
public final class AlbumCommentCache extends SqlHelper implements CacheListener {

    /**
     * Rows per page; bound as the SQL LIMIT in both countComments and loadComments.
     */
    int pageSize;
    /**
     * Rows already read for the current list; appended as the SQL OFFSET, advanced by loadComments
     * and reset to 0 by reloadComments.
     */
    int offset;
    /**
     * Set by updateHasMore and reported by hasMoreComments; starts true so a fresh instance
     * reports that there is more to load.
     */
    boolean hasMore;
    private CacheLoader listener;
    private final String type;

    public AlbumCommentCache() {
        type = "album";
        pageSize = 20;
        offset = 0;
        hasMore = true;
    }

    /**
     * Counts the rows the next page would return, at most pageSize, by running the same window as
     * loadComments without the join; for example with offset 40 and 55 stored comments for the
     * album it returns 15.
     */
    static int countComments(AlbumCommentCache cache, String albumNbr) {
        int count = 0;
        Cursor cursor = cache.query("bookcmt_mstr", "bookcmt_seq",
                "bookcmt_nbr=? order by bookcmt_seq desc limit ? offset " + cache.offset,
                new String[]{String.valueOf(albumNbr), String.valueOf(cache.pageSize)});
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Posts a comment through the gateway and, on success, stores it locally under the CmmtSeq the
     * server returned, with the current user as author, a user tick of 0 and the local clock in
     * milliseconds as its time. Any exception, including a reply without CmmtSeq, turns the result
     * into ResponseHandler.unknownError() instead of propagating.
     */
    public static LoadResult addComment(String albumNbr, String comment) {
        LoadResult result = null;
        try {
            GatewayRequest gatewayRequest = new GatewayRequest(
				    "album",
				    "addComment", true);
            gatewayRequest.addParam("AlbumNbr", albumNbr);
            gatewayRequest.addParam("Comment", comment);
            result = ResponseHandler.parseResponse(gatewayRequest);
            if (!result.isFailed()) {
                JSONObject data = (JSONObject)result.getData();
                int cmmtSeq = data.getInt("CmmtSeq");
                ContentValues values = new ContentValues();
                values.put("bookcmt_seq", cmmtSeq);
                values.put("bookcmt_nbr", albumNbr);
                values.put("bookcmt_comment", comment);
                values.put("bookcmt_added", System.currentTimeMillis());
                values.put("bookcmt_userNbr", MemberManager.getInstance().getUserNbr());
                values.put("bookcmt_userTick", 0);
                // bookcmt_seq is the table's primary key, so the server sequence is what
                // identifies this row locally.
                replace2("bookcmt_mstr", values);
            }
        }
        catch (Exception ex) {
			ex.printStackTrace();
			result = ResponseHandler.unknownError();
		}
        return result;
    }

    // A full page means more comments may follow
    static void updateHasMore(AlbumCommentCache cache, List list) {
        // For example 20 rows with pageSize 20 gives true, while 7 rows or a null list gives
        // false.
        if (list != null && list.size() == cache.pageSize) {
            cache.hasMore = true;
        } else {
            cache.hasMore = false;
        }
    }

    /**
     * Collects the author of every comment in the list and passes them to UserCache.syncUsers. The
     * returned flag is the sync result, or true for an empty list without any sync.
     */
    private static boolean checkCommentUsers(List<BookDetailHolder> list) {
        boolean hasError = false;
        if (list.size() == 0) {
            hasError = true;
        } else {
            List<User> users = new ArrayList<User>();
            int count = list.size();
            for (int i = 0; i < count; ++i) {
                BookDetailHolder holder = list.get(i);
                users.add(holder.getAuthor());
            }
            UserCache userCache = new UserCache();
            hasError = userCache.syncUsers(null, users);
        }
        return hasError;
    }

    /**
     * Reads the next page for the album, newest first by bookcmt_seq, starting at offset. The left
     * join keeps comments whose author has no user_mstr row, so name and photo may be null for
     * them. Returns null when the page is empty, leaving offset unchanged.
     */
    final List<BookDetailHolder> loadComments(String albumNbr) {
        List<BookDetailHolder> list = null;
        String tableName = "bookcmt_mstr as a left join user_mstr as b on a.bookcmt_userNbr=b.user_nbr";
        String sql = "bookcmt_nbr=? order by bookcmt_seq desc " +
                "limit ? offset " + offset;
        String fields = "a.*,b.*";
        Cursor cursor = query(tableName, fields, sql,
                new String[]{String.valueOf(albumNbr), String.valueOf(pageSize)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<BookDetailHolder>();
                do {
                    BookDetailHolder detail = new BookDetailHolder();
                    int columnIndex = cursor.getColumnIndex("bookcmt_seq");
                    int cmmtSeq = cursor.getInt(columnIndex);
                    detail.setSortOrder(cmmtSeq);
                    columnIndex = cursor.getColumnIndex("bookcmt_comment");
                    detail.setKeyword(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("bookcmt_added");
                    detail.setTimestamp(cursor.getLong(columnIndex));
                    User user = new User();
                    columnIndex = cursor.getColumnIndex("bookcmt_userNbr");
                    user.setUid(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("bookcmt_userTick");
                    user.setUpdateTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("user_name");
                    user.setName(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("user_photo");
                    user.setPhoto(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("user_vip");
                    user.setMobile(cursor.getString(columnIndex));
                    detail.setAuthor(user);
                    list.add(detail);
                } while (cursor.moveToNext());
                // Advances only after a non-empty page, so the next call continues where this one
                // stopped; e.g. offset 20 plus 20 rows becomes 40.
                offset += list.size();
            }
            cursor.close();
        }
        if (list != null && list.size() > 0) {
            // Authors of the page are synced through UserCache after the cursor is closed and
            // before the list is returned.
            checkCommentUsers(list);
        }
        return list;
    }

    /**
     * Lazily creates a single CacheLoader tagged "album" for this cache; synchronized so
     * concurrent callers get the same instance.
     */
    final synchronized CacheLoader getListener() {
        if (listener == null) {
            listener = new CacheLoader("album", this);
        }
        return listener;
    }

    /**
     * Restarts paging at the first page, for a refresh from the top or a different album.
     */
    public final List<BookDetailHolder> reloadComments(String albumNbr) {
        offset = 0;
        return loadComments(albumNbr);
    }

    @Override
    protected final void onInit() {
        // Upgrade loop. From any stored version below 100 it creates the table and records 100;
        // the next pass finds no step for 100 and clears success, and the pass after records 108
        // and exits. For example a stored 0 ends as 108 after three passes, a stored 100 after
        // two, and a stored 108 skips the loop.
        int version = getVersion("bookcmt_mstr");
        int newVersion = 108;
        String tableName = "bookcmt_mstr";
        String sql;
        boolean success = true;
        while (version < newVersion) {
            Logger.debug(getClass(), "version:" + version);
            if (!success) {
                saveVersion(newVersion, tableName);
                break;
            }
            if (version < 100) {
                sql = "create table IF NOT EXISTS " + tableName + "(" +
                        "bookcmt_seq INTEGER PRIMARY KEY," +
                        "bookcmt_nbr varchar NOT NULL default ''," +
                        "bookcmt_comment varchar NOT NULL default ''," +
                        "bookcmt_added long NOT NULL default 0," +
                        "bookcmt_userNbr varchar NOT NULL default ''," +
                        "bookcmt_userTick long NOT NULL default 0)";
                execSql(sql.toString());
                version = 100;
                saveVersion(version, tableName);
                success = true;
                continue;
            }
            // no further upgrade step applies
            success = false;
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * Starts a new thread for each call, running a CommentLoader built from this cache, the
     * callback's Handler and the album number.
     */
    public final void loadCommentsAsync(String albumNbr, ResultListener<BookDetailHolder> callback) {
        Handler handler = callback.getHandler();
        Thread thread = new Thread(new CommentLoader(this, handler, albumNbr, callback));
        thread.start();
    }

    @Override
    public final void clear(Map<String, String> map) {
        // The map must contain AlbumNbr; every cached comment of that album is removed.
        String nbr = map.get("AlbumNbr").toString();
        String where = "bookcmt_nbr=?";
        delete2("bookcmt_mstr", where, new String[]{nbr});
    }

    @Override
    public final void save(Map<String, String> map, JSONObject jsonObject) {
        // Each entry of Rows becomes one bookcmt_mstr row for the album named in the map; an entry
        // that throws is skipped while the rest are still saved, and a missing or empty Rows array
        // stores nothing.
        if (jsonObject.has("Rows")) {
            try {
                JSONArray array = jsonObject.getJSONArray("Rows");
                if (array != null && array.length() != 0) {
                    String albumNbr = map.get("AlbumNbr").toString();
                    int count = array.length();
                    for (int i = 0; i < count; ++i) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            // A missing CmmtSeq, Comment or UserNbr falls back to 0 or an empty
                            // string.
                            int cmmtSeq = DensityUtil.getInt(object, "CmmtSeq", 0);
                            values.put("bookcmt_seq", cmmtSeq);
                            values.put("bookcmt_nbr", albumNbr);
                            String comment = DensityUtil.getString(object, "Comment", "");
                            values.put("bookcmt_comment", comment);
                            // The server's added value is multiplied by 1000 to match the
                            // milliseconds addComment stores, so 1700 becomes 1700000.
                            long added = DensityUtil.getLong(object, "added") * 1000L;
                            values.put("bookcmt_added", added);
                            String userNbr = DensityUtil.getString(object, "UserNbr", "");
                            values.put("bookcmt_userNbr", userNbr);
                            long userTick = DensityUtil.getLong(object, "UserTick");
                            values.put("bookcmt_userTick", userTick);
                            replace2("bookcmt_mstr", values);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception exception) {}
        }
    }

    @Override
    public final void delete(JSONArray deletes) {
        // Deletes all listed comment sequences in one statement; for [5, 9] the clause is
        // bookcmt_seq in (5,9). A null or empty array deletes nothing.
        if (deletes != null && deletes.length() != 0) {
            String where = "bookcmt_seq in (";
            int count = deletes.length();
            for (int i = 0; i < count; ++i) {
                try {
                    where += deletes.getInt(i);
                    if (i != count - 1) {
                        where += ",";
                    } else {
                        where += ")";
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            delete2("bookcmt_mstr", where, null);
        }
    }

    /**
     * Same as loadCommentsAsync but runs a CommentPageLoader, whose constructor takes the album
     * number before the Handler.
     */
    public final void loadCommentsPageAsync(String albumNbr, ResultListener<BookDetailHolder> listener) {
        Handler handler = listener.getHandler();
        Thread thread = new Thread(new CommentPageLoader(this, albumNbr, handler, listener));
        thread.start();
    }

    public final boolean hasMoreComments() {
        return hasMore;
    }
}
