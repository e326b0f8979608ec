/*
 * Runs start-up housekeeping off the UI thread: loads and refreshes the database config from the
 * stored db.json, registers the network receiver, starts the inform check and tidies storage, then
 * deletes cached images of old or expired e-book cache rows.
 */
package com.galnovio.gwhome;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.NetworkMonitor;
import com.galnovio.wonderfie.book.cache.BookCacheDao;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfie.util.DbConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 清理缓存任务
 */
final class CacheCleanTask implements Runnable {

	final MainActivity activity;
	
	CacheCleanTask(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		WFApp wf = WFApp.getInstance();
		String json = ConfigStore.read("db.json");
		DbConfigManager.getInstance().load(json);
		DbConfigManager.getInstance().refresh();
		NetworkMonitor.getInstance().registerReceiver2();
		wf.startInformCheck();
		
		StoragePaths.cleanupStorage();
		
		// 清理七天前写入或已过期的电子书缓存 
		String sqlWhere = "becache_time<" + (System.currentTimeMillis() - 604800000L) + " or ( becache_expire!=0 and becache_expire<" + System.currentTimeMillis() + ")";
        BookCacheDao dao = new BookCacheDao();
        // 604800000 ms is seven days; a row matches when written before then, or when
        // becache_expire is nonzero and already past, so 0 means no expiry.
        Cursor cur = dao.query("becache_mstr", "*", sqlWhere, null);
        if (cur == null || cur == null) return;
        // An empty result skips the loop and only closes the cursor.
        if (cur.moveToFirst()) {
			do {
				String imagesStr = cur.getString(cur.getColumnIndex("becache_images"));
				if (!TextUtils.isEmpty(imagesStr)) {
					try {
						JSONArray images = new JSONArray(imagesStr);
						int c = images.length();
						for (int i = 0; i < c; i++) {
							String url = images.getString(i);
							// Each cache file is named by the hex MD5 of the URL's bytes, appended
							// to getCacheDir() as it is.
							String id = DensityUtil.md5Hex(url.getBytes());
							String cacheFilename = StoragePaths.getCacheDir()+id ;
							File f = new File(cacheFilename);
							if (f.exists()) {
								f.delete();
							}
						}
					} catch (JSONException e) {
						// Bad JSON ends this row's image loop only; the next row is still handled.
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}
		
		cur.close();
	}

}
