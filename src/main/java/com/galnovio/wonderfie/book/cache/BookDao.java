/*
 * Keeps album records in the book_mstr table. onInit creates and migrates the schema, the insert
 * methods add local or cloud-synced rows, the query methods turn rows into MyBook objects through
 * readBook, and the update and delete methods change rows and then tell the rest of the app.
 * Instance methods that touch the database hold dbLock and call DatabaseHelper.releaseMemory
 * afterwards; the static helpers write through update2 and delete2 without that lock. Most queries
 * are limited to the current user's number from MemberManager, and writes are followed by widget
 * refreshes, app broadcasts, or sync-queue and downloader calls.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.appwidget.AppWidgetProvider_book;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookDownloader;
import com.galnovio.wonderfie.book.session.BookSyncQueue;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 本地数据库类:
 * 在相册表 book_mstr 中保存相册信息，包括本地相册以及云端相册同步后的记录
 * 相册类型可在 插入记录的时候设置
 */
public final class BookDao extends SqlHelper {

    /**
     * Instance field, so it serializes only calls made on the same BookDao object; every new
     * BookDao has its own lock and the static methods never take it. It must be reentrant because
     * insertBook calls findBySeq while already holding it.
     */
    final Lock dbLock = new ReentrantLock();


    // region 1. 实体映射与通用操作

    /**
     * 从cursor读指定book对象
     */
    private static MyBook readBook(final Cursor cursor) {
        // Maps the row at the cursor's current position; the caller moves and closes the cursor.
        // Every column read here must exist, so onInit must have migrated the table through
        // version 107, which adds book_layers and book_tpl_seq.
        MyBook myBook = new MyBook();
        myBook.setSeq(cursor.getInt(cursor.getColumnIndex("book_seq")));
        myBook.setBookTime(cursor.getLong(cursor.getColumnIndex("book_time")));
        myBook.setName(cursor.getString(cursor.getColumnIndex("book_name")));
        myBook.setFrontPic(cursor.getString(cursor.getColumnIndex("book_front_pic")));
        myBook.setMemSeq(cursor.getString(cursor.getColumnIndex("book_mem_seq")));
        myBook.setNbr(cursor.getString(cursor.getColumnIndex("book_nbr")));
        myBook.setDownloaded(cursor.getInt(cursor.getColumnIndex("book_isDownloaded")) == 1);
        myBook.setSynced(cursor.getInt(cursor.getColumnIndex("book_isSynced")) == 1);
        myBook.setConfig(cursor.getString(cursor.getColumnIndex("book_config")));
        myBook.setTag(cursor.getString(cursor.getColumnIndex("book_tag")));
        myBook.setLayers(cursor.getString(cursor.getColumnIndex("book_layers")));
        myBook.setTplSeq(cursor.getInt(cursor.getColumnIndex("book_tpl_seq")));
        String strBookImages = cursor.getString(cursor.getColumnIndex("book_images"));
        // If the stored text is not a JSON array, the exception is printed and setImages is never
        // called, so the book keeps whatever images MyBook starts with.
        try {
            myBook.setImages(new JSONArray(strBookImages));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myBook.setShareUrl(cursor.getString(cursor.getColumnIndex("book_share_url")));
        myBook.setShareImageUrl(cursor.getString(cursor.getColumnIndex("book_share_image_url")));
        myBook.setBookType(cursor.getInt(cursor.getColumnIndex("book_type")));
        myBook.setSubType(cursor.getInt(cursor.getColumnIndex("book_sub_type")));
        myBook.setDeleted(cursor.getInt(cursor.getColumnIndex("book_deleted")) == 1);
        myBook.setSharePublicAllowed(cursor.getInt(cursor.getColumnIndex("book_share_public_allowed")) == 1);
        myBook.setFrontSynced(cursor.getInt(cursor.getColumnIndex("book_isFrontSynced")) == 1);
        // The owner is taken from the logged-in user, not from book_mem_seq, and book_tick is
        // never read into the object.
        myBook.setUser(User.currentUser());
        return myBook;
    }

    /**
     * 查询指定条件 查询集合
     *
     * @param bookTbSelect    查询条件，参数用 ? 占位
     * @param selectionArgs   参数集合
     * @return 无结果时为 null
     */
    private List<MyBook> queryBooks(String bookTbSelect, String[]  selectionArgs) {
        // Locked before the query and released in finally, so an exception from the query or from
        // readBook cannot leave the lock held.
        this.dbLock.lock();
        List<MyBook> list = null;
        try {
            final Cursor cursor = query("book_mstr", "*", bookTbSelect, selectionArgs);
            if (cursor != null) {
                // With no rows, or after a caught exception, list stays null rather than empty, so
                // callers of listAll and the other list methods must null-check.
                if (cursor.moveToFirst()) {
                    list = new ArrayList<MyBook>();
                    do {
                        list.add(readBook(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.dbLock.unlock();
        }
        // Runs after the unlock so releasing memory does not lengthen the locked section.
        DatabaseHelper.releaseMemory();
        return list;
    }

    /**
     * 拷贝相册表 属性 source ->desc
     */
    public static void copyFields(MyBook source, MyBook desc)
    {
        // A null on either side makes this a no-op. It copies seq and tick as well, so desc then
        // refers to the same database row; the user is not copied.
        if(source != null && desc != null)
        {
            desc.setTag(source.getTag());
            desc.setConfig(source.getConfig());
            desc.setLayers(source.getLayers());
            desc.setTplSeq(source.getTplSeq());
            desc.setDeleted(source.isDeleted());
            desc.setDownloaded(source.isDownloaded());
            desc.setFrontPic(source.getFrontPic());
            desc.setImages(source.getImages());
            desc.setMemSeq(source.getMemSeq());
            desc.setBookTime(source.getBookTime());
            desc.setNbr(source.getNbr());
            desc.setSeq(source.getSeq());
            desc.setShareUrl(source.getShareUrl());
            desc.setSubType(source.getSubType());
            desc.setSynced(source.isSynced());
            desc.setTick(source.getTick());
            desc.setName(source.getName());
            desc.setBookType(source.getBookType());
            desc.setShareImageUrl(source.getShareImageUrl());
            desc.setSharePublicAllowed(source.isSharePublicAllowed());
            desc.setFrontSynced(source.isFrontSynced());
        }

    }
    /**
     * 根据book_seq 更新相册名称、tick、分享url 等内容，并标记为已同步
     *
     * @param book_nbr 云端相册id
     * @param book_share_url 相册分享url
     * @param book_share_image_url 相册分享图片url
     * @param book_tick 云端相册 tick
     * @param book_name 相册名称
     * @param book_tag 相册标签
     */
    public static void updateBook(MyBook book, String book_nbr, String book_share_url, String book_share_image_url, String book_tick, String book_name, String book_tag, long book_time, boolean isDownloaded,boolean sharePublicAllowed) {
        // Static, so no dbLock is held. It marks the row synced and gives it to the current user
        // whatever its previous owner was. The passed book is used only for its seq and is not
        // changed, so holders of it see the old values until they reload.
        if (book != null) {
            ContentValues cv = new ContentValues();
            cv.put("book_share_url", book_share_url);
            cv.put("book_share_image_url", book_share_image_url);
            cv.put("book_tick", book_tick);
            cv.put("book_name", book_name);
            cv.put("book_tag", book_tag);
            cv.put("book_nbr", book_nbr);
            cv.put("book_mem_seq", MemberManager.getInstance().getUserNbr());
            cv.put("book_isDownloaded", isDownloaded ? 1 : 0);
            cv.put("book_isSynced", 1);
            cv.put("book_time", book_time);
            cv.put("book_share_public_allowed", sharePublicAllowed?1:0);

            // The seq is concatenated into the selection, so no selection args are passed; an
            // unknown seq simply matches no row.
            update2("book_mstr", cv, "book_seq="+book.getSeq(), null);
        }
    }

    /**
     * 根据相册列表 更新是否可分享的标志位
     */
    public static void setSharePublicAllowed(List<MyBook> list,boolean sharePublicAllowed){

        // Returning early also avoids building an empty "in ()" clause.
        if(list == null || list.size() == 0){
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("book_share_public_allowed", sharePublicAllowed?1:0);

        // Builds the selection from the seqs, for example books 3, 7 and 9 give "book_seq in
        // (3,7,9)".
        int size = list.size();
        String selection = "book_seq in (";
        for (int i = 0; i < size; i++){
            selection += list.get(i).getSeq();
            if(i != size-1){
                selection += ",";
            }
        }
        selection += ")";

        update2("book_mstr", cv, selection, null);
    }

    /**
     * 发送相册更新广播
     */
    public static void notifyBookUpdated(final MyBook book) {
        // Build list
        ArrayList<MyBook> books = new ArrayList<>();
        books.add(book);
        if(books.size()==0){
            return;
        }
        // Send broadcast
        Bundle extras = new Bundle();
        // Even a single book is sent as a one-element list under the key "books" with the
        // book.update action.
        extras.putParcelableArrayList("books", books);
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.update", extras);
    }

    /**
     * 删除本地相册记录、图片等文件
     */
    public static void deleteBook(final MyBook book) {
        if (book != null) {
            try {
                JSONArray bookImages = book.getImages();
                if (bookImages != null && bookImages.length() != 0) {
                    int size = bookImages.length();
                    for (int i = 0; i < size; i++) {
                        // A valid URL is mapped to its local copy under the directory for the
                        // book's type; any other entry is used directly as a file path. Files that
                        // are already gone are skipped.
                        String imagePath = bookImages.getString(i);
                        if (URLUtil.isValidUrl(imagePath)) {
                            imagePath = StoragePaths.getLocalPath(getBookDirPath(book.getBookType()), imagePath);
                        }
                        File resF = new File(imagePath);
                        if (resF.exists()) {
                            resF.delete();
                        }
                    }
                }
                // The cover is resolved the same way as the images. Any exception before delete2
                // jumps to the outer catch, so the row and its tag links then stay in place.
                String frontImage = book.getFrontPic();
                if (URLUtil.isValidUrl(frontImage)) {
                    frontImage = StoragePaths.getLocalPath(getBookDirPath(book.getBookType()), frontImage);
                }
                File resF = new File(frontImage);
                if (resF.exists()) {
                    resF.delete();
                }
                // Cleared on the in-memory object, so callers that still hold it, such as
                // deleteBookById when it broadcasts, carry no image references.
                book.setFrontPic("");
                book.setShareImageUrl("");
                int bookSeq = book.getSeq();

                delete2("book_mstr", "book_seq=" + bookSeq, null);

                new TagDao();
                // Tag links are removed by book_seq in their own try, so a failure there does not
                // skip cancelling sync, download and the notification below.
                try
                {
                    TagDao.delete2("book_tag_det", "book_seq=?", new String[]{String.valueOf(bookSeq)});
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                DatabaseHelper.releaseMemory();
                // Background work for the book is stopped only after its rows are gone, and the
                // widgets are refreshed last.
                BookSyncQueue.getInstance().cancelBook(book);
                BookDownloader.getInstance().stopBook(book);
                DownloadNotificationManager.getInstance().cancelNotification(book);
                AppWidgetProvider_book.refreshWidgets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the book through a fresh instance and does nothing for an unknown seq. After
     * deleteBook it sends the update action, not a delete action.
     */
    public static void deleteBookById(int bookSeq)
    {
        BookDao s = new BookDao();
        MyBook book =   s.findBySeq(bookSeq);
        if (book != null) {
            BookDao.deleteBook(book);
            BookDao.notifyBookUpdated(book);
        }
    }

    /**
     * 获取类型 0 的相册目录
     */
    public static String getRootPath() {
        return getBookDirPath(0);
    }

    /**
     * 根据相册类型 获取相册目录
     */
    public static String getBookDirPath(int bookType) {
        String rootPath;
        // Type 0 maps to the default directory, 1 to the secondary one, and any other value, for
        // example 2 or -1, to the fallback. deleteBook resolves files against the same directory.
        if (bookType == 0) {
            rootPath = StoragePaths.getDefaultBookDir();
        } else if (bookType == 1) {
            rootPath = StoragePaths.getSecondaryBookDir();
        } else {
            rootPath = StoragePaths.getFallbackBookDir();
        }
        return rootPath;
    }
    // endregion




    // region 2. 本地相册 插入操作

    // Return: 新记录的 book_seq，失败时为 -1
    public final int insertBook(String name, String front, List<String> images, String config, String layers, int templateID, int bookType, boolean share_public_allowed) {
        // Returns -1 if anything throws. The new row gets book_isDownloaded 1 and book_isSynced 0
        // from the column defaults, and book_isFrontSynced 0 explicitly, so listUnsynced will
        // include it.
        this.dbLock.lock();
        int lastID = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("book_name", name);
            cv.put("book_front_pic", front);
            cv.put("book_images", new JSONArray(images).toString());
            // Stored in milliseconds, the same unit that migration step 104 converts older values
            // to.
            cv.put("book_time", System.currentTimeMillis());
            cv.put("book_config", config);
            cv.put("book_layers", layers);
            cv.put("book_tpl_seq", templateID);
            cv.put("book_type", bookType);
            cv.put("book_mem_seq", MemberManager.getInstance().getUserNbr());
            cv.put("book_sub_type", 0);
            cv.put("book_share_public_allowed", share_public_allowed ? 1 : 0);
            cv.put("book_isFrontSynced", 0);
            // The result is taken as the new book_seq and is used for the return value and for the
            // lookup below.
            lastID = insertWithMaxId("book_mstr", cv, true, "book_seq");
            DatabaseHelper.releaseMemory();
            AppWidgetProvider_book.refreshWidgets();
            WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.add", (Bundle) null);
            // findBySeq takes dbLock again while it is held here, which works only because the
            // lock is reentrant. The broadcast and the queue submission run while the lock is
            // still held.
            BookSyncQueue.getInstance().submitBook(findBySeq(lastID));//更新相册同步队列
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.dbLock.unlock();
        }
        return lastID;
    }

    // Return: book_seq
    public final int insertSyncedBook(String book_name, List<String> book_images, String book_config, String book_layers, int book_tpl_seq, String book_nbr, String book_share_url, String book_share_image_url, String book_tick, String book_tag, long book_time, String book_mem_seq, boolean book_share_public_allowed) {
        // Records a book that already exists in the cloud: synced 1 and downloaded 0, so it
        // appears in listPendingDownload until markDownloaded runs. It uses sub type 1 where
        // insertBook uses 0, takes the share image URL as the cover, and leaves book_isFrontSynced
        // to the column default. It sends no broadcast and submits nothing to the sync queue.
        this.dbLock.lock();
        int lastID = -1;
        try {
            final ContentValues cv = new ContentValues();
            cv.put("book_name", book_name);
            cv.put("book_front_pic", book_share_image_url);
            cv.put("book_images", new JSONArray(book_images).toString());
            cv.put("book_time", book_time);
            cv.put("book_config", book_config);
            cv.put("book_layers", book_layers);
            cv.put("book_tpl_seq", book_tpl_seq);
            cv.put("book_type", 0);
            cv.put("book_sub_type", 1);
            cv.put("book_share_url", book_share_url);
            cv.put("book_share_image_url", book_share_image_url);
            cv.put("book_tick", book_tick);
            cv.put("book_tag", book_tag);
            cv.put("book_nbr", book_nbr);
            cv.put("book_mem_seq", book_mem_seq);
            cv.put("book_isDownloaded", 0);
            cv.put("book_isSynced", 1);
            cv.put("book_share_public_allowed", book_share_public_allowed ? 1 : 0);
            lastID = insertWithMaxId("book_mstr", cv, true, "book_seq");
            DatabaseHelper.releaseMemory();
            AppWidgetProvider_book.refreshWidgets();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.dbLock.unlock();
        }
        return lastID;
    }
    // endregion

    // region 3. 查询 方法api
    /**
     * 根据book_nbr 查询单个book实体
     */
    public final MyBook findByNbr(String book_nbr) {
        dbLock.lock();
        MyBook book = null;
        try {
            // Not limited to the current user or to undeleted rows; when several rows share the
            // number, only the first row the query yields is returned.
            Cursor cur = query("book_mstr", "*", "book_nbr=?", new String[]{book_nbr});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    book = readBook(cur);
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbLock.unlock();
        }
        return book;
    }

    /**
     * 判断当前用户是否存在指定 book_nbr 的相册
     */
    public final boolean existsByNbr(String book_nbr) {
        // Unlike findByNbr, this is limited to the current user; rows flagged deleted still count.
        return count2(
                "book_mstr",
                "book_nbr=? and book_mem_seq=?",
                new String[]{book_nbr, MemberManager.getInstance().getUserNbr()}
        ) > 0;
    }

    /**
     * 查询当前用户的所有未删除相册
     */
    public final List<MyBook> listAll()
    {
        // Matches rows owned by the current user or with an empty owner, skips deleted ones, and
        // sorts newest first.
        return queryBooks("book_mem_seq in ('',?) and book_deleted=0 order by book_time desc", new String[]{MemberManager.getInstance().getUserNbr()});
    }

    /**
     * 查询所有相册（已下载到本地的）
     */
    public final List<MyBook> listDownloaded() {
        return queryBooks("book_mem_seq in ('',?) and book_deleted=0 and book_isDownloaded=1" + " order by book_time desc", new String[]{MemberManager.getInstance().getUserNbr()});
    }

    /**
     * 查询所有云端相册（未下载的），有同步时间范围时只取范围内的
     */
    public final List<MyBook> listPendingDownload() {
        String selection;
        // The range is read in seconds, and -1 means no limit. For example, 86400 keeps only books
        // whose book_time is later than now minus 86,400,000 ms.
        long timeRange = AppSettings.getPreferences().getLong("sync_range_time", -1);
        if (timeRange != -1) {
            // Only rows with a cloud number and owned exactly by the current user; unlike listAll,
            // rows with an empty owner are excluded.
            selection = "book_nbr!='' and book_mem_seq" + " =? and book_deleted=0 and book_isDownloaded=0 and book_time>" + (System.currentTimeMillis() - (timeRange * 1000));
        } else {
            selection = "book_nbr!='' and book_mem_seq" + " =? and book_deleted=0 and book_isDownloaded=0";
        }
        return queryBooks(selection + " order by book_time desc", new String[]{MemberManager.getInstance().getUserNbr()});
    }

    /**
     * 判断相册是否已同步
     */

    public final boolean isSynced(int book_seq) {
        // Returns false for an unknown seq as well as for an unsynced book.
        return count2(
                "book_mstr",
                "book_seq=? and book_isSynced=1",
                new String[]{String.valueOf(book_seq)}
        ) > 0;
    }

    // 查询本地相册-未同步列表
    public final java.util.List<MyBook> listUnsynced() {
        // There is no ordering clause, so rows come back in the query's own order.
        return queryBooks(
                "book_isSynced=0 and book_mem_seq" + " in ('',?) and book_deleted=0",
                new String[]{MemberManager.getInstance().getUserNbr()}
        );
    }
    /**
     * 根据tag查询相册
     */
    public final List<MyBook> listByTag(int tagSeq) {
        // The type values 0, 1 and 2 passed here and by the two methods below select which tag
        // links queryByTag keeps.
        return queryByTag(tagSeq, 0);
    }

    public final List<MyBook> listSharedByTag(int tagSeq) {
        return queryByTag(tagSeq, 1);
    }


    public final List<MyBook> listLocalByTag(int tagSeq)
    {
        return queryByTag(tagSeq, 2);
    }

    // type: 0 全部，1 有 book_nbr 的，2 无 book_nbr 的
    private List<MyBook> queryByTag( int tag, int type) {
        // Joins book_mstr with book_tag_det on book_seq, returns only album columns, and orders by
        // tag_byIndex descending. Type 1 keeps links whose book_tag_det.book_nbr is non-empty and
        // type 2 keeps empty ones; the test is on the link table's number, not the album's.
        dbLock.lock();//同步锁定
        List<MyBook> bookList = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append("book_mem_seq in ('',?)");
            sb.append(" and book_tag_det.tag_seq=? and book_deleted=0");
            if (type != 0) {
                sb.append(" and book_tag_det.book_nbr");
                if (type == 1) {
                    sb.append("!=''");
                } else if (type == 2) {
                    sb.append("=''");
                }
            }
            sb.append(" and book_mstr.book_seq=book_tag_det.book_seq");
            sb.append(" order by tag_byIndex desc");
            // The argument order must match the placeholders: the user number first, then the tag
            // seq.
            Cursor cursor = query("book_mstr,book_tag_det", "book_mstr.*", sb.toString(), new String[]{MemberManager.getInstance().getUserNbr(), String.valueOf(tag)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // As in queryBooks, bookList stays null when nothing matches.
                    bookList = new ArrayList();
                    do {
                        bookList.add(readBook(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            this.dbLock.unlock();
        }
        DatabaseHelper.releaseMemory();
        return bookList;
    }

    /**
     * 根据seq 查询单个相册实体
     */
    public final MyBook findBySeq(int book_seq) {
        // Returns rows of any owner, including ones flagged deleted; null if the seq is unknown or
        // the query throws.
        dbLock.lock();
        MyBook book = null;
        try {
            Cursor cur = query(
                    "book_mstr",
                    "*",
                    "book_seq=?",
                    new String[]{String.valueOf(book_seq)}
            );
            if (cur != null) {
                if (cur.moveToFirst()) {
                    book = readBook(cur);
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbLock.unlock();
        }
        return book;
    }

    /**
     * 判断是否含有相册实例（根据seq）
     * @param book_seq 相册id
     */
    public final boolean existsBySeq(int book_seq) {
        return count2(
                "book_mstr",
                "book_seq=?",
                new String[]{String.valueOf(book_seq)}
        ) > 0;
    }
    // endregion


    // region 4.  更新操作 方法api(rename/相册下载成功/分享权限等)

    /**
     * 相册下载成功状态
     */
    public final void markDownloaded(MyBook book) {
        // A null book does nothing. After the unlock, widgets are refreshed and the update
        // broadcast carries the in-memory object, now flagged downloaded.
        if (book != null) {
            this.dbLock.lock();
            try {
                final ContentValues cv = new ContentValues();
                cv.put("book_isDownloaded", 1);
                update2("book_mstr", cv, "book_seq=" + book.getSeq(), null);
                book.setDownloaded(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.dbLock.unlock();
            }
            DatabaseHelper.releaseMemory();
            AppWidgetProvider_book.refreshWidgets();
            notifyBookUpdated(book);
        }
    }

    /**
     * 相册重命名
     *
     * @param book 相册
     * @param name new book name
     * @param publicAllowed publicAllowed
     */
    public final void renameBook(MyBook book, String name, boolean publicAllowed) {
        if (book != null) {
            dbLock.lock();
            try {
                ContentValues cv = new ContentValues();
                cv.put("book_name", name);
                cv.put("book_share_public_allowed", publicAllowed ? 1 : 0);
                // The album counter changes only for synced books and only when the public flag
                // flips: false to true adds 1, true to false adds -1, and an unchanged flag makes
                // no call. For example, a synced public book renamed with publicAllowed false
                // gives -1. The count is adjusted before the row is written.
                if (book.isSynced()) {
                    if (!book.isSharePublicAllowed() || publicAllowed) {
                        if (!book.isSharePublicAllowed() && publicAllowed) {
                            new UserCountCache().addAlbumCount(MemberManager.getInstance().getUserNbr(), 1);
                        }
                    } else {
                        new UserCountCache().addAlbumCount(MemberManager.getInstance().getUserNbr(), -1);
                    }
                }
                update2("book_mstr", cv, "book_seq=" + book.getSeq(), null);
                // The in-memory object is changed only after update2 returns, so a thrown update
                // leaves it as it was.
                book.setName(name);
                book.setSharePublicAllowed(publicAllowed);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbLock.unlock();
            }
            DatabaseHelper.releaseMemory();
            notifyBookUpdated(book);
        }
    }

    // endregion
    @Override
    protected final void onInit() {
        // The version is stored per table name.
        int oldVersion = getVersion("book_mstr");
        // A pass that runs no step sets updated to false, and the next pass saves 108 and stops.
        // For a fresh table: below 100, then 100, 101, 102, 104, 107, then 108 is saved. A stored
        // 103 goes straight to the 104 step, and 105 or 106 go to the 107 step.
        boolean updated = true;
        while (oldVersion < 108) {
            Logger.debug(this.getClass(), "version:" + oldVersion);
            // 已无更多升级步骤，记录最终版本
            if (!updated) {
                saveVersion(108, "book_mstr");
                break;
            }
            updated = true;
            if (oldVersion < 100) {
                StringBuffer s = new StringBuffer();
                // Builds the full version-100 schema; IF NOT EXISTS makes this step harmless when
                // the table exists but its saved version is below 100.
                s.append("create table IF NOT EXISTS book_mstr(");
                s.append("book_seq" + " INTEGER PRIMARY KEY AUTOINCREMENT,");
                s.append("book_time long not null default 0,");
                s.append("book_mem_seq" + " varchar NOT NULL default '',");
                s.append("book_name varchar NOT NULL default '',");
                s.append("book_front_pic varchar NOT NULL default '',");
                s.append("book_share_url varchar NOT NULL default '',");
                s.append("book_share_image_url varchar NOT NULL default '',");
                s.append("book_tick varchar NOT NULL default '',");
                s.append("book_tag text NOT NULL default '',");
                s.append("book_config text NOT NULL default '',");
                s.append("book_images text NOT NULL default '',");
                // Rows that do not set these columns count as downloaded, not deleted and
                // unsynced.
                s.append("book_isDownloaded int NOT NULL default 1,");
                s.append("book_deleted int NOT NULL default 0,");
                s.append("book_isSynced int NOT NULL default 0,");
                s.append("book_type" + " int NOT NULL default 0,");
                s.append("book_sub_type int NOT NULL default 0,");
                s.append("book_nbr varchar NOT NULL default '')");
                execSql(s.toString());
                saveVersion(100, "book_mstr");
                oldVersion = 100;
                continue;
            }
            if (oldVersion < 101) {
                execSql(new StringBuffer().append("alter table " + "book_mstr" + " add column book_share_public_allowed int NOT NULL default 0").toString());
                saveVersion(101, "book_mstr");
                oldVersion = 101;
                continue;
            }
            if (oldVersion < 102) {
                // Rows already present get 1 here, while insertBook writes 0 for each new local
                // book.
                execSql(new StringBuffer().append("alter table " + "book_mstr" + " add column book_isFrontSynced int NOT NULL default 1").toString());
                saveVersion(102, "book_mstr");
                oldVersion = 102;
                continue;
            }
            if (oldVersion < 104) {
                // Values below 10^10 are multiplied by 1000, for example 1,500,000,000 becomes
                // 1,500,000,000,000; larger values are treated as already in milliseconds and left
                // alone.
                execSql(new StringBuffer().append("update " + "book_mstr" + " set book_time=book_time*1000 where book_time<10000000000").toString());
                saveVersion(104, "book_mstr");
                oldVersion = 104;
                continue;
            }
            if (oldVersion < 107) {
                execSql(new StringBuffer().append("alter table " + "book_mstr" + " add column book_layers varchar NOT NULL default ''").toString());
                execSql(new StringBuffer().append("alter table " + "book_mstr" + " add column book_tpl_seq int NOT NULL default 0").toString());
                saveVersion(107, "book_mstr");
                // This step has no continue, so the pass falls through to updated = false and the
                // next pass records 108.
                oldVersion = 107;
            }
            updated = false;
        }
        // Runs once after the loop, whichever path ended it.
        DatabaseHelper.releaseMemory();
    }
}
