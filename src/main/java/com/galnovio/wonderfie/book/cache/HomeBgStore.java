/*
 * Keeps, per member, the books and albums chosen as home backgrounds in the bookhomebg_mstr table.
 * Each row carries the member number from MemberManager and points at a book through
 * bookhomebg_bseq: resolveBook looks non-negative values up through BookDao, requiring the current
 * member as owner, and negative ones through LocalBookCache or BookCacheDao, while addHomeBgAlbum
 * stores albums with a negated number. Changes are followed by the home bg refresh broadcast,
 * except when saveHomeBgBooks receives an empty list. On first table creation onInit moves the
 * older SharedPreferences list into the table.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class HomeBgStore extends SqlHelper {

    /**
     * Replaces the member's whole set: existing rows are deleted first, then one row per book is
     * inserted. An empty list clears the set without a broadcast. bookhomebg_nbr is filled only
     * for books with sub type 1; other rows keep the empty default.
     */
    public static void saveHomeBgBooks(List<MyBook> books) {
        delete2("bookhomebg_mstr", "bookhomebg_mem_seq=?",
                new String[]{MemberManager.getInstance().getUserNbr()});
        if (books.size() != 0) {
            // 保存对应的home albums
            int size = books.size();
            for (int i = 0; i < size; ++i) {
                MyBook book = books.get(i);
                ContentValues values = new ContentValues();
                values.put("bookhomebg_mem_seq", MemberManager.getInstance().getUserNbr());
                values.put("bookhomebg_bseq", book.getSeq());
                if (book.getSubType() == 1) {
                    values.put("bookhomebg_nbr", book.getNbr());
                }
                insertWithMaxId("bookhomebg_mstr", values, false, "bookhomebg_seq");
            }
            notifyHomeBgRefresh();
        }
    }

    /**
     * Adds a single row without removing or checking existing ones, so calling it twice for one
     * seq stores two rows.
     */
    public static void setHomeBgBook(int bookSeq) {
        ContentValues values = new ContentValues();
        values.put("bookhomebg_mem_seq", MemberManager.getInstance().getUserNbr());
        values.put("bookhomebg_bseq", bookSeq);
        insertWithMaxId("bookhomebg_mstr", values, false, "bookhomebg_seq");
        notifyHomeBgRefresh();
    }

    /**
     * Moves the home album list from SharedPreferences into the table. The per-member set under
     * the key from homeAlbumsKey is used if it has entries. Otherwise an older single int under
     * home_album_seq is copied into the new key and removed. Failing both, -1 is stored as the
     * default background. The member's rows are then rewritten from that list.
     */
    private static void migrateHomeAlbums() {
        List<Integer> bookSeqs = new ArrayList<Integer>();
        SharedPreferences preferences = AppSettings.getPreferences();
        Set<String> bookSeqSet = preferences.getStringSet(homeAlbumsKey(), new HashSet<String>());
        if (bookSeqSet.size() == 0) {
            if (preferences.contains("home_album_seq")) {
                // 原数据的key发生过变化
                int bookSeq = preferences.getInt("home_album_seq", -1);
                bookSeqSet.add(String.valueOf(bookSeq));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet(homeAlbumsKey(), bookSeqSet);
                editor.remove("home_album_seq");
                editor.commit();
                bookSeqs.add(bookSeq);
            } else {
                // 默认的背景电子册
                bookSeqs.add(-1);
            }
        } else {
            Iterator<String> iterator = bookSeqSet.iterator();
            while (iterator.hasNext()) {
                String seq = iterator.next();
                bookSeqs.add(Integer.valueOf(seq));
            }
        }

        if (bookSeqs.size() != 0) {
            delete2("bookhomebg_mstr", "bookhomebg_mem_seq=?",
                    new String[]{MemberManager.getInstance().getUserNbr()});
            if (bookSeqs.size() != 0) {
                // 保存对应的home albums
                for (int i = 0, size = bookSeqs.size(); i < size; ++i) {
                    ContentValues values = new ContentValues();
                    values.put("bookhomebg_mem_seq", MemberManager.getInstance().getUserNbr());
                    values.put("bookhomebg_bseq", bookSeqs.get(i));
                    insertWithMaxId("bookhomebg_mstr", values, false, "bookhomebg_seq");
                }
                notifyHomeBgRefresh();
            }
        }
    }

    public static void removeHomeBgBooks(List<MyBook> books) {
        if (books != null && books.size() != 0) {
            for (int i = 0, size = books.size(); i < size; ++i) {
                MyBook book = books.get(i);
                delete2("bookhomebg_mstr", "bookhomebg_mem_seq=? and " +
                        "bookhomebg_bseq=?", new String[]{MemberManager.getInstance().getUserNbr(),
                        String.valueOf(book.getSeq())});
            }
            notifyHomeBgRefresh();
        }
    }

    /**
     * Sent after each change so receivers of this action can reload the background; no extras are
     * attached.
     */
    private static void notifyHomeBgRefresh() {
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.home.bg.refresh", (Bundle) null);
    }

    /**
     * Preference key is per member, e.g. member number 123 gives 123_home_albums.
     */
    private static String homeAlbumsKey() {
        return MemberManager.getInstance().getUserNbr() + "_home_albums";
    }

    @Override
    protected final void onInit() {
        // Same upgrade loop as the comment table: below 100 the table is created, 100 is saved and
        // the preference list migrated; the following passes record 108 and leave.
        int version = getVersion("bookhomebg_mstr");
        int newVersion = 108;
        String tableName = "bookhomebg_mstr";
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
                        "bookhomebg_seq INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "bookhomebg_mem_seq varchar NOT NULL default ''," +
                        "bookhomebg_nbr varchar NOT NULL default ''," +
                        "bookhomebg_bseq int NOT NULL default 0," +
                        "bookhomebg_type int NOT NULL default 0)";
                execSql(sql.toString());
                version = 100;
                saveVersion(version, tableName);

                // Runs right after the table exists, and only in the step taken when the stored
                // version is below 100.
                migrateHomeAlbums();
                success = true;
                continue;
            }
            // no further upgrade step applies
            success = false;
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * Adds an album by number unless the member already has a row with that number. The row gets
     * type 1 and a negated numeric form as bseq, e.g. if toNumber gives 42 the row stores -42,
     * keeping it apart from non-negative book seqs.
     */
    public final void addHomeBgAlbum(String albumNbr) {
        if (
                count2("bookhomebg_mstr", "bookhomebg_mem_seq=? and bookhomebg_nbr=?",
                new String[]{MemberManager.getInstance().getUserNbr(), albumNbr}) > 0
                ) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("bookhomebg_mem_seq", MemberManager.getInstance().getUserNbr());
        values.put("bookhomebg_bseq", -(int)DensityUtil.toNumber(albumNbr));
        values.put("bookhomebg_nbr", albumNbr);
        values.put("bookhomebg_type", 1);
        insertWithMaxId("bookhomebg_mstr", values, false, "bookhomebg_seq");
        notifyHomeBgRefresh();
    }

    /**
     * Looks a bseq up: negative values go to LocalBookCache and then BookCacheDao, others to
     * BookDao, where the book must also belong to the current member. When no lookup succeeds, the
     * member's row for that seq is deleted and a refresh is broadcast. The value then returned is
     * null, or the found book when it belonged to another member.
     */
    public final MyBook resolveBook(int bookSeq) {
        MyBook rtnBook = null;

        Logger.debug(getClass(), "book_seq:" + bookSeq);
        if (bookSeq < 0) {
            new LocalBookCache();
            rtnBook = LocalBookCache.getBookBySeq(bookSeq);
            if (rtnBook != null) {
                return rtnBook;
            } else {
                BookCacheDao cacheDao = new BookCacheDao();
                rtnBook = cacheDao.findBySeq(bookSeq);
                Logger.debug(getClass(), "book :" + rtnBook);
                if (rtnBook != null) {
                    return rtnBook;
                }
            }
        } else {
            BookDao dao = new BookDao();
            rtnBook = dao.findBySeq(bookSeq);
            if (rtnBook != null && rtnBook.getMemSeq().equals(MemberManager.getInstance().getUserNbr())) {
                return rtnBook;
            }
        }

        delete2("bookhomebg_mstr", "bookhomebg_mem_seq=? and bookhomebg_bseq=?",
                new String[]{MemberManager.getInstance().getUserNbr(), String.valueOf(bookSeq)});
        notifyHomeBgRefresh();
        return rtnBook;
    }
}
