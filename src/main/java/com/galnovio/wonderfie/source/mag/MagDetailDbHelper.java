/*
 * Stores the pages of downloaded magazine templates as MagDetailItem rows in the dlmagdetail_mstr
 * table and merges them with items that MagazineDataSource supplies in code. Reads ask
 * MagazineDataSource first and fall back to SQL filtered by template seq. The special seq -9999
 * also appends stored rows for every downloaded type-4 template whose FixYn is 0. saveItems writes
 * rows after a download, deleteItems removes both the image files and the rows, and onInit creates
 * and migrates the table. queryItems, queryItem and saveItems each hold this instance's lock5
 * while they touch the database.
 */
package com.galnovio.wonderfie.source.mag;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.request.RequestCache;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MagDetailDbHelper extends SqlHelper {
    /**
     * The lock belongs to this instance only; findItem builds a fresh helper, so its lookup does
     * not share this lock.
     */
    private final Lock lock5 = new ReentrantLock();

    public MagDetailDbHelper() {
        super();
    }

    /**
     * Maps one cursor row to an item. coveryn 1 becomes flag true, and the thumb, img_bg and
     * img_front columns fill firstImage, secondImage and thirdImage. The position, text and layer
     * columns hold the strings that saveItems writes and are parsed back here.
     */
    private static MagDetailItem readItem(Cursor cursor){
        MagDetailItem item = new MagDetailItem();
        item.seq = cursor.getInt(cursor.getColumnIndex("dlmagdetail_seq"));
        item.flag = cursor.getInt(cursor.getColumnIndex("dlmagdetail_coveryn")) == 1;
        item.secondImage = cursor.getString(cursor.getColumnIndex("dlmagdetail_img_bg"));
        item.thirdImage = cursor.getString(cursor.getColumnIndex("dlmagdetail_img_front"));
        item.firstImage = cursor.getString(cursor.getColumnIndex("dlmagdetail_thumb"));
        item.imagePositions = TemplateObject.parseImagePostion(cursor.getString(cursor.getColumnIndex("dlmagdetail_position")));
        item.texts = MagazineDetail.parseTexts(cursor.getString(cursor.getColumnIndex("dlmagdetail_texts")));
        item.layers = MagazineDetail.parseLayers(cursor.getString(cursor.getColumnIndex("dlmagdetail_layers")));
        return item;
    }


    /**
     * Rebuilds a MagazineDetail from the request cache stored under cacheName for this MagSeq, and
     * returns null when nothing is cached. onDownload calls it with a null activity.
     */
    public static MagazineDetail loadDetailFromCache(BaseActivity activity, int magSeq) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MagSeq", String.valueOf(magSeq));
        CacheResult cacheResult = RequestCache.load(activity, false, cacheName, "wftpl", params);
        MagazineDetail detail = null;
        if (cacheResult != null) {
            detail = new MagazineDetail();
            // The whole cached result becomes extras, and fillFromMap derives the detail's fields
            // from it.
            detail.extras = cacheResult.toMap();
            detail.fillFromMap();
        }

        return detail;
    }

    /**
     * Never returns null; the result is empty when cover is false and no items are found. In-code
     * items for the seq take priority over stored rows, and stored rows for the seq are read only
     * when MagazineDataSource has none.
     */
    private List<MagDetailItem> loadItems(int tempSeq, boolean cover){
        List<MagDetailItem> ret = new ArrayList<MagDetailItem>();

        // The blank header item always comes first when requested.
        if(cover) ret.add(MagazineDataSource.createBlankItem());


        List<MagDetailItem> tier1 = MagazineDataSource.getDetailItems(tempSeq);
        if(tier1!=null){
            ret.addAll(tier1);
            // For -9999, stored rows of the qualifying type-4 templates are appended after the
            // in-code items.
            if(tempSeq==-9999){
                List<MagDetailItem> ds = queryItems(buildTempSeqCondition());
                if(ds!=null) ret.addAll(ds);
            }
        }else{
            List<MagDetailItem> ds = queryItems("dlmagdetail_temp_seq"+"="+tempSeq);
            if(ds!=null) ret.addAll(ds);
        }

        return ret;
    }

    /**
     * Returns null rather than an empty list when no row matches, the cursor is null, or the query
     * throws. Callers that add the result must therefore check for null first.
     */
    private List<MagDetailItem> queryItems(String where){
        lock5.lock();
        List<MagDetailItem> ret = null;
        try {
            // The WHERE text is built by concatenation from int seqs and fixed column names.
            Cursor cursor = query("dlmagdetail_mstr", "*", where, null);
            if (cursor != null) {
                if(cursor.moveToFirst()){
                    ret = new ArrayList<MagDetailItem>();
                    do {
                        ret.add(readItem(cursor));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock5.unlock();
        }

        // Runs after the lock is released, on both the success path and the failure path.
        DatabaseHelper.releaseMemory();

        return ret;
    }

    /**
     * Shared by loadDetailFromCache and clearCache so that both address the same cache entry.
     */
    static String cacheName = "magDetail";

    public static void clearCache(){
        RequestCache.clear("wftpl", cacheName);
    }

    @Override
    protected final void onInit() {
        String dbName = "dlmagdetail_mstr";
        // The loop is skipped entirely when the stored version is already 108 or higher.
        int currentV = getVersion(dbName);
        // upgrade the table step by step, then store the final version
        boolean saved = true;
        // Worked through from an empty database: pass one creates the table and records 100; pass
        // two adds the texts and layers columns, recording 103 and then 107; pass three records
        // 108 and exits. A table already at 107 changes nothing on pass one and records 108 on
        // pass two.
        while (currentV < 108) {
            Logger.debug(getClass(), "version:" + currentV);
            // saved is false only after a pass got past the create step. Without this check a
            // table at 107 would never reach 108 and the loop would not end.
            if(!saved) {
                saveVersion(108, dbName);
                break;
            }
            saved = true;

            // The created table has no texts or layers columns; continue sends the next pass
            // through the alter steps that add them.
            if (currentV < 100) {
                String sql ="create table IF NOT EXISTS "+dbName
                        +"("
                        +"dlmagdetail_seq INTEGER PRIMARY KEY AUTOINCREMENT,dlmagdetail_temp_seq int not null default 0"
                        +",dlmagdetail_thumb varchar NOT NULL default ''"
                        +",dlmagdetail_img_bg varchar NOT NULL default ''"
                        +",dlmagdetail_img_front varchar NOT NULL default ''"
                        +",dlmagdetail_position varchar NOT NULL default ''"
                        +",dlmagdetail_coveryn int NOT NULL default 0"
                        +" )";
                execSql(new StringBuffer(sql).toString());
                saveVersion(100, dbName);
                currentV = 100;
                continue;
            }

            if(currentV < 103){
                execSql(new StringBuffer("alter table ")
                        .append(dbName)
                        .append(" add column dlmagdetail_texts varchar NOT NULL default ''")
                        .toString());
                saveVersion(103, dbName);
                currentV = 103;
            }

            if(currentV<107){
                execSql(new StringBuffer("alter table ")
                        .append(dbName)
                        .append(" add column dlmagdetail_layers varchar NOT NULL default ''")
                        .toString());
                saveVersion(107, dbName);
                currentV = 107;
            }

            saved = false;
        }


        DatabaseHelper.releaseMemory();
    }

    /**
     * Inserts one row per item under tempSeq, reusing a single ContentValues in which every item
     * column is overwritten each turn. A null or empty list does nothing. An exception ends the
     * loop, so rows already inserted stay and later items are not written.
     */
    public final void saveItems(int tempSeq, List<MagDetailItem> items) {
        if (items != null && items.size() != 0) {
            lock5.lock();
            try {
                ContentValues cv = new ContentValues();
                cv.put("dlmagdetail_temp_seq", tempSeq);

                MagDetailItem item;
                for(int i=0;i<items.size();i++){
                    item = items.get(i);
                    cv.put("dlmagdetail_coveryn", item.flag?1:0);
                    cv.put("dlmagdetail_img_bg", (String) item.secondImage);
                    cv.put("dlmagdetail_img_front", (String) item.thirdImage);
                    cv.put("dlmagdetail_thumb", (String) item.firstImage);
                    cv.put("dlmagdetail_position", TemplateObject.parse2JsonArray(item.imagePositions).toString());
                    cv.put("dlmagdetail_texts", MagazineDetail.textsToJson(item.texts).toString());
                    cv.put("dlmagdetail_layers", MagazineDetail.layersToJson(item.layers).toString());
                    insert2("dlmagdetail_mstr", cv);
                }

                DatabaseHelper.releaseMemory();
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                lock5.unlock();
            }
        }
    }


    /**
     * Returns an empty string when no downloaded type-4 template has FixYn 0. Otherwise it returns
     * an IN clause; for example, qualifying seqs 12 and 15 give dlmagdetail_temp_seq in (12,15).
     */
    private String buildTempSeqCondition(){
        StringBuilder builder = new StringBuilder("");
        DownloadedTemplateStore templateStore = new DownloadedTemplateStore();
        List<TemplateObject> ts = templateStore.findByType(4);
        if(ts.size()>0){
            int s = ts.size();
            TemplateObject t;
            for(int i=0; i<s; i++) {
                t = ts.get(i);
                if(DensityUtil.getInt(t.getRowData(), "FixYn", 0)==0) {
                    if(TextUtils.isEmpty(builder.toString())){
                        builder.append("dlmagdetail_temp_seq in (").append(t.getSeq());
                    }else {
                        builder.append(",").append(t.getSeq());
                    }
                }
            }

            // The list is closed only if at least one seq was written.
            if(!TextUtils.isEmpty(builder.toString())) builder.append(")");
        }

        Logger.debug(getClass(), "get wc:" + builder.toString());

        return builder.toString();
    }

    public final List<MagDetailItem> getItemsWithHeader(int tempSeq){
        return loadItems(tempSeq, true);
    }

    public final List<MagDetailItem> getItems(int tempSeq){
        return loadItems(tempSeq, false);
    }

    /**
     * Returns cover pages (coveryn 1). When MagazineDataSource has none, the stored rows for the
     * seq are returned, which is null if none match. For -9999, in-code covers are followed by the
     * stored covers of the qualifying templates, or by every stored cover when none qualify.
     */
    public final List<MagDetailItem> queryCoverItems(int tempSeq){
        List<MagDetailItem> ret = MagazineDataSource.getCoverItems(tempSeq);
        if(ret==null) {
            ret = queryItems("dlmagdetail_temp_seq" + "=" + tempSeq + " and " + "dlmagdetail_coveryn" + "=" + 1);
        }else{
            if(tempSeq==-9999) {
                String wc = buildTempSeqCondition();
                List<MagDetailItem> ds;
                if (!TextUtils.isEmpty(wc)) {
                    ds = queryItems("dlmagdetail_coveryn" + "=" + 1 + " and " + wc);
                } else {
                    ds = queryItems("dlmagdetail_coveryn" + "=" + 1);
                }
                if (ds != null) ret.addAll(ds);
            }
        }
        return ret;
    }
    /**
     * Works the same way as queryCoverItems, but for inside pages (coveryn 0), including the null
     * result when nothing is stored.
     */
    public final List<MagDetailItem> queryNonCoverItems(int tempSeq){
        List<MagDetailItem> ret = MagazineDataSource.getInsideItems(tempSeq);
        if(ret==null) {
            ret = queryItems("dlmagdetail_temp_seq" + "=" + tempSeq + " and " + "dlmagdetail_coveryn" + "=" + 0);
        }else{
            if(tempSeq==-9999) {
                String wc = buildTempSeqCondition();
                List<MagDetailItem> ds;
                if (!TextUtils.isEmpty(wc)) {
                    ds = queryItems("dlmagdetail_coveryn" + "=" + 0 + " and " + wc);
                } else {
                    ds = queryItems("dlmagdetail_coveryn" + "=" + 0);
                }
                if (ds != null) ret.addAll(ds);
            }
        }
        return ret;
    }


    /**
     * Deletes the local image files of the template's items and then its rows.
     * @param tempSeq
     */
    public final void deleteItems(int tempSeq){
        // Loads with the header and any in-code items, so their image fields also pass through
        // deleteLocalFile. String.valueOf turns a null field into the text "null", which
        // deleteLocalFile does not treat as empty.
        List<MagDetailItem> items = loadItems(tempSeq, true);
        MagDetailItem item;
        for(int i=0;i<items.size();i++){
            item = items.get(i);
            deleteLocalFile(String.valueOf(item.secondImage));
            deleteLocalFile(String.valueOf(item.thirdImage));
            deleteLocalFile(String.valueOf(item.firstImage));
        }

        // The rows are removed after the files, and this delete runs outside lock5.
        delete2("dlmagdetail_mstr", "dlmagdetail_temp_seq=" + tempSeq, null);
    }

    /**
     * Negative seqs go to MagazineDataSource; zero and positive seqs are looked up in the table
     * through a new helper.
     */
    public static MagDetailItem findItem(int itemSeq){
        if(itemSeq<0){
            return MagazineDataSource.getDetailItem(itemSeq);
        }else {
            MagDetailDbHelper magDetailDbHelper = new MagDetailDbHelper();
            return magDetailDbHelper.queryItem(itemSeq);
        }
    }

    /**
     * Returns the row with this primary key, or null when it is absent or on error. A hit returns
     * from inside the try, so releaseMemory runs only on the miss and error paths.
     */
    private MagDetailItem queryItem(int seq){
        lock5.lock();
        MagDetailItem item = null;
        try {
            Cursor cursor = query("dlmagdetail_mstr",
                    "*",
                    "dlmagdetail_seq" + "=" + seq,
                    null);
            if(cursor!=null) {
                if (cursor.moveToFirst()) {
                    item = readItem(cursor);
                    cursor.close();
                    return item;
                }else {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock5.unlock();
        }

        DatabaseHelper.releaseMemory();
        return item;
    }

    /**
     * A valid URL is mapped to its file under the image cache directory. Any other non-empty value
     * is used as a file path as it is, and the file is deleted only if it exists.
     */
    private static void deleteLocalFile(String fileUrl){
        if(!TextUtils.isEmpty(fileUrl)) {
            if(URLUtil.isValidUrl(fileUrl)) {
                fileUrl = StoragePaths.getLocalPath(StoragePaths.getImageCacheDir(), fileUrl);
            }
            File file = new File(fileUrl);
            if(file.exists()) file.delete();
        }
    }
}
