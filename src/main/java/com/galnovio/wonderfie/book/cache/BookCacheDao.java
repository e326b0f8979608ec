package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;

/**
 * becache_mstr: the explore books a member has opened, one row per member (becache_mem_seq) and
 * book number (becache_nbr), written by BookExploreHandler. becache_bseq is the negated book
 * number, becache_images the JSON array of the book's image URLs (each cached as
 * StoragePaths.getCacheDir() + md5 hex of the URL), becache_time when the row was written and
 * becache_expire when it stops being wanted (0 never). gwhome's CacheCleanTask deletes the images
 * of rows older than 7 days or expired.
 */
public final class BookCacheDao extends SqlHelper {

	@Override
	protected final void onInit() {
		if (getVersion("becache_mstr") < 100) {
			execSql("create table IF NOT EXISTS becache_mstr("
					+ "becache_mem_seq varchar NOT NULL default '',"
					+ "becache_nbr varchar NOT NULL default '',"
					+ "becache_bseq int NOT NULL default 0,"
					+ "becache_name varchar NOT NULL default '',"
					+ "becache_front_pic varchar NOT NULL default '',"
					+ "becache_images varchar NOT NULL default '',"
					+ "becache_time long NOT NULL default 0,"
					+ "becache_expire long NOT NULL default 0,"
					+ "becache_ishomebg int NOT NULL default 0,"
					+ "PRIMARY KEY(becache_mem_seq,becache_nbr))");
			saveVersion(100, "becache_mstr");
		}
		DatabaseHelper.releaseMemory();
	}

}
