package com.galnovio.wonderfie.book.cache;

import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.member.MemberManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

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

	/**
	 * The current member's cached explore books, newest first, as books whose seq is becache_bseq;
	 * an empty list when there are none.
	 */
	public final List<MyBook> listAll() {
		List<MyBook> books = new ArrayList<MyBook>();
		Cursor cursor = query("becache_mstr", "*", "becache_mem_seq=? order by becache_time desc",
				new String[] { MemberManager.getInstance().getUserNbr() });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				books.add(readBook(cursor));
			}
			cursor.close();
		}
		DatabaseHelper.releaseMemory();
		return books;
	}

	/**
	 * The current member's cached explore book whose becache_bseq is seq, or null.
	 */
	public final MyBook findBySeq(int seq) {
		MyBook book = null;
		Cursor cursor = query("becache_mstr", "*", "becache_mem_seq=? and becache_bseq=?",
				new String[] { MemberManager.getInstance().getUserNbr(), String.valueOf(seq) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				book = readBook(cursor);
			}
			cursor.close();
		}
		DatabaseHelper.releaseMemory();
		return book;
	}

	private static MyBook readBook(Cursor cursor) {
		MyBook book = new MyBook();
		book.setSeq(cursor.getInt(cursor.getColumnIndex("becache_bseq")));
		book.setNbr(cursor.getString(cursor.getColumnIndex("becache_nbr")));
		book.setName(cursor.getString(cursor.getColumnIndex("becache_name")));
		book.setFrontPic(cursor.getString(cursor.getColumnIndex("becache_front_pic")));
		book.setBookTime(cursor.getLong(cursor.getColumnIndex("becache_time")));
		book.setMemSeq(cursor.getString(cursor.getColumnIndex("becache_mem_seq")));
		// Left unset when becache_images is not a JSON array; the rest of the row is still read.
		try {
			book.setImages(new JSONArray(cursor.getString(cursor.getColumnIndex("becache_images"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return book;
	}
}
