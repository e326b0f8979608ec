/*
 * Keeps the current user's liked albums in the local booklike_mstr table and mirrors like and
 * unlike calls to the gateway's album service. addLike and removeLike each send a request,
 * notifying the optional activity before and after it. Only on a non-failed result do they change
 * the local table and adjust the user's like count by plus or minus one through UserCountCache.
 * Rows are scoped to the user through booklike_mem_seq, which every method here reads from
 * MemberManager at call time, so each acts on whoever is logged in when it is called.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 喜欢数据缓存
 *  
 */
public final class BookLikeCache extends SqlHelper{
    /**
     * Serialises saveLike calls on this instance; the other methods here do not take it.
     */
    final Lock lock3 = new ReentrantLock();

    /**
     * Deletes only the current user's rows for the album; rows stored under another user for the
     * same album stay.
     */
    public static void deleteByAlbum(String bookNbr) {
        String userNbr = MemberManager.getInstance().getUserNbr();
        delete2("booklike_mstr", "booklike_albumnbr=? and booklike_mem_seq=?", new String[] {
                bookNbr, userNbr
        });
    }

    @Override
    protected final void onInit() {
        // Target schema version. Worked case: a fresh table reads below 100, so the first pass
        // creates it and saves 100; the next pass finds 100 and clears go; the third saves 108 and
        // breaks. A table already at 100 to 107 is just stamped 108 on the second pass.
        final int version = 108;
        final String tbl = "booklike_mstr";

        int curVersion = getVersion(tbl);
        boolean go = true;
        while (curVersion < version) {
            Logger.log(getClass(), "version:" + curVersion);
            if (!go) {
                saveVersion(version, tbl);
                break;
            }
            if (curVersion < 100) {
                StringBuffer sql = new StringBuffer();
                sql.append("create table IF NOT EXISTS " + tbl).append(
                        "(booklike_seq int PRIMARY KEY,booklike_albumnbr varchar NOT NULL default '',booklike_mem_seq varchar NOT NULL default '',booklike_shareimageurl varchar NOT NULL default '',booklike_albumtick long NOT NULL default 0,booklike_usernbr varchar NOT NULL default '',booklike_usertick long NOT NULL default 0,booklike_added long NOT NULL default 0)");
                execSql(sql.toString());
                curVersion = 100;
                go = true;
                saveVersion(curVersion, tbl);
            } else {
                // No upgrade step exists beyond 100, so the next loop turn jumps straight to the
                // target version.
                go = false;
            }
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * 保存喜欢数据库
     * 
     * @param seq
     *            喜欢seq
     * @param albumNbr
     *            书册编号
     * @param photoUrl
     *            分享图片
     * @param albumTick
     *            书册时间
     * @param added
     *            喜欢时间
     * @param userNbr
     *            用户编号
     * @param userTick
     *            用户时间
     */
    public final void saveLike(int seq, String albumNbr, String photoUrl, long albumTick, long added, String userNbr,
            long userTick) {
        lock3.lock();
        try {
            ContentValues cv = new ContentValues();
            cv.put("booklike_seq", seq);
            // The owner column comes from the logged-in user, not from the userNbr argument, which
            // fills booklike_usernbr instead.
            cv.put("booklike_mem_seq", MemberManager.getInstance().getUserNbr());
            cv.put("booklike_albumnbr", albumNbr);
            cv.put("booklike_shareimageurl", photoUrl);
            cv.put("booklike_albumtick", albumTick);
            // A non-positive added time, such as the 0 that addLike passes, is replaced by the
            // current wall-clock time in milliseconds.
            if (added > 0) {
                cv.put("booklike_added", added);
            } else {
                cv.put("booklike_added", System.currentTimeMillis());
            }
            cv.put("booklike_usernbr", userNbr);
            cv.put("booklike_usertick", userTick);
            replace2("booklike_mstr", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock3.unlock();
        }
    }

    /**
     * 添加喜欢
     * 
     * @param context
     *            请求上下文
     * @param issue
     *            书册
     * @return 成功与否
     */
    public final boolean addLike(BaseActivity context, Book issue) {
        try {
            GatewayRequest request = new GatewayRequest("album", "addLike");
            request.addParam("AlbumNbr", issue.getNbr());
            // The activity hooks are optional; a null context just skips the start and finish
            // notifications.
            if (context != null) context.onRequestStart(request);
            LoadResult loadResult = ResponseHandler.parseResponse(request);
            if (context != null) context.onRequestFinish(request);

            if (!loadResult.isFailed()) {
                JSONObject json = (JSONObject) loadResult.getData();

                // The server's LikeSeq becomes the local booklike_seq, which removeLike later
                // reads back to send with delLike.
                int likeSeq = json.getInt("LikeSeq");
                saveLike(likeSeq, issue.getNbr(), issue.getShareImageUrl(), issue.getTick(), 0,
                        issue.getUser().getUid(), issue.getUser().getUpdateTime());

                // The count is bumped only after a successful response; any exception along the
                // way, including a missing LikeSeq, falls through to return false.
                new UserCountCache().addLikeCount(MemberManager.getInstance().getUserNbr(), 1);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消喜欢
     * 
     * @param context
     *            请求上下文
     * @param albumNbr
     *            书册编号
     * @return 是否成功
     */
    public final boolean removeLike(BaseActivity context, String albumNbr) {
        try {
            String userNbr = MemberManager.getInstance().getUserNbr();

            // Stays 0 when no local row matches, and 0 is then still sent as the LikeSeq
            // parameter.
            int likeSeq = 0;
            Cursor cursor = query("booklike_mstr", "booklike_seq", "booklike_albumnbr=? and booklike_mem_seq=?",
                    new String[] {
                            albumNbr, userNbr
                    });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    likeSeq = cursor.getInt(cursor.getColumnIndex("booklike_seq"));
                }
                cursor.close();
            }

            GatewayRequest request = new GatewayRequest("album", "delLike");
            request.addParam("LikeSeq", String.valueOf(likeSeq));
            if (context != null) context.onRequestStart(request);
            LoadResult loadResult = ResponseHandler.parseResponse(request);
            if (context != null) context.onRequestFinish(request);

            if (!loadResult.isFailed()) {
                // The local row and the like count change only when the server did not report
                // failure.
                deleteByAlbum(albumNbr);

                new UserCountCache().addLikeCount(MemberManager.getInstance().getUserNbr(), -1);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * USER是否喜欢此album
     * 
     * @param albumNbr
     *            书册编号
     * @return 是否已喜欢
     */
    public final boolean isLiked(String albumNbr) {
        String userNbr = MemberManager.getInstance().getUserNbr();

        return (count2("booklike_mstr", "booklike_albumnbr=? and booklike_mem_seq=?", new String[] {
                albumNbr, userNbr
        }) > 0);
    }

}
