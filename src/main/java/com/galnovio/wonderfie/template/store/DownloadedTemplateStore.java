/*
 * Persists records of downloaded templates in the downloaded_mstr table. Each row holds the
 * template's sequence, type, member number, save time and row data as JSON. onInit creates the
 * table and records the schema version. findByType rebuilds TemplateObjects through
 * TemplateFactory, and saveDownload inserts a row and then sends analytics and tracking events. A
 * ReentrantLock in each instance serialises findByType and saveDownload on that instance, and
 * DatabaseHelper.releaseMemory runs after init, reads and saves.
 */
package com.galnovio.wonderfie.template.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.template.object.TemplateFactory;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.tracking.EventTracker;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已下载模版数据库
 *
 */
public final class DownloadedTemplateStore extends SqlHelper {
    /**
     * Mutual exclude for {@link DownloadedTemplateStore}.
     */
    final Lock lock = new ReentrantLock();
/************************************* public : */

    public DownloadedTemplateStore() {
    }
/************************************* SqlHelper : */

    @Override
    protected void onInit() {
        int oldVersion = getVersion("downloaded_mstr");
        String sql;
        // A pass below version 100 creates the table and saves 100. The next pass finds nothing
        // left to do and sets isEffected to 0, and the pass after that saves 108 and exits. For
        // example, from 0 the versions saved are 100 and then 108. From 100 to 107 only 108 is
        // saved, and from 108 upward the loop does not run.
        for (int i = oldVersion, isEffected = 1; i < 108; ) {
            Logger.debug(getClass(), "version:" + i);
            if (isEffected == 0) {
                saveVersion(108, "downloaded_mstr");
                break;
            }
            // IF NOT EXISTS keeps this step harmless when the table is already present.
            if (i < 100) { // init version
                sql = new StringBuffer()
                        .append("create table IF NOT EXISTS downloaded_mstr(")
                        .append("downloaded_seq INTEGER PRIMARY KEY AUTOINCREMENT")
                        .append(",downloaded_temp_seq int not null default 0")
                        .append(",downloaded_type int not null default 0")
                        .append(",downloaded_mem_seq varchar NOT NULL default ''")
                        .append(",downloaded_time long not null default 0")
                        .append(",downloaded_data text NOT NULL default ''")
                        .append(")")
                        .toString();
                execSql(sql);

                i = 100;
                saveVersion(i, "downloaded_mstr");
                isEffected = 1;
            } else {
                isEffected = 0;
            }
        }

        DatabaseHelper.releaseMemory();
    }
/************************************* public: */

    /**
     * 获取指定类型的已下载模板.
     */
    public List<TemplateObject> findByType(int temp_type) {
        List<TemplateObject> result = new ArrayList<TemplateObject>();
        lock.lock();

        try {
            Cursor cursor;
            StringBuffer sb;

            sb = new StringBuffer();
            // An int is appended straight into the where clause.
            sb.append("downloaded_type=").append(temp_type);
            cursor = super.query("downloaded_mstr", "*", sb.toString(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // readTemplate returns null for bad JSON or an unknown type, and that null
                        // is still added, so callers can receive null entries.
                        TemplateObject tmp = readTemplate(cursor);
                        result.add(tmp);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlocking in finally keeps a failed query from leaving the lock held.
            lock.unlock();
        }

        DatabaseHelper.releaseMemory();

        return result;
    }

    /**
     * 模板是否已下载
     */
    public boolean isDownloaded(TemplateObject templateObject) {
        // Matches on both sequence and type, and runs without taking the lock.
        int count = count2("downloaded_mstr", "downloaded_temp_seq=? and downloaded_type=?", new String[]{
                String.valueOf(templateObject.getSeq()), String.valueOf(templateObject.getTempType())});
        return count > 0;
    }

    /**
     * 保存模版下载记录
     */
    public void saveDownload(TemplateObject templateObject) {
        lock.lock();

        // Read before the try block so the analytics category below can use it after the lock is
        // released.
        int tempType = templateObject.getTempType();
        try {
            ContentValues values;

            values = new ContentValues();
            values.put("downloaded_temp_seq", templateObject.getSeq());
            values.put("downloaded_mem_seq", MemberManager.getInstance().getUserNbr());
            values.put("downloaded_time", System.currentTimeMillis());
            values.put("downloaded_type", tempType);
            values.put("downloaded_data", DensityUtil.mapToJson(templateObject.getRowData()).toString());
            // A failed insert is only printed, and the analytics and tracking events below are
            // still sent.
            insert2("downloaded_mstr", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        DatabaseHelper.releaseMemory();
        String category = WFApp.getInstance().getString(R.string.ga_template_scene);
        // Type 4 is reported under ga_template_magazine, and every other type under
        // ga_template_scene.
        if (tempType == 4) {
            category = WFApp.getInstance().getString(R.string.ga_template_magazine);
        }
        // The label is "seq:name", for example "12:Spring", and the same label goes to both the
        // analytics and the tracking event.
        String label = templateObject.getSeq() + ":" + templateObject.getName();
        Analytics.getInstance().sendEvent(category, WFApp.getInstance().getString(R.string.ga_template_download), label);

        EventTracker.getInstance().track("tpl", "dl", label, "");
    }
/************************************* private : */

    private static TemplateObject readTemplate(Cursor cursor) {
        // The stored type decides which TemplateObject TemplateFactory builds. The JSON then
        // restores its row data before parseData runs.
        int type = cursor.getInt(cursor.getColumnIndex("downloaded_type"));
        String data = cursor.getString(cursor.getColumnIndex("downloaded_data"));
        try {
            JSONObject jData = new JSONObject(data);
            TemplateObject templateObject = TemplateFactory.create(type);
            if (templateObject != null) {
                templateObject.setRowData(DensityUtil.jsonToMap(jData));
                templateObject.parseData();

                return templateObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned for a JSON parse failure or when the factory builds nothing for the type.
        return null;
    }

}
