/*
 * Syncs book tag (album) configuration between the server and the local tag tables. syncTags runs
 * syncAlbumConfig once under a lock and, on a nonzero result, sets a global "booktag_syncFinished"
 * flag so later calls return at once. syncAlbumConfig downloads the tag config, creates missing
 * tags by creation time, and rebuilds a tag's book order when it differs from local data. The
 * reverse direction is driven by a scheduler: startScheduler creates it once, and
 * CallBack_albumConfig uploads the local tags while albumConfigPending is true. resetScheduler
 * sets that flag again and triggers a fetch.
 */
package com.galnovio.wonderfie.book.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.RabbitmqConnector;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookTagSyncManager {

	/**
	 * Starts true so the first scheduler callback uploads; the callback clears it and
	 * resetScheduler sets it again.
	 */
	private boolean albumConfigPending = true;
	/**
	 * Created at most once, by startScheduler, and reused afterwards.
	 */
	private RabbitmqConnector scheduler;
	private static BookTagSyncManager instance;

	public static synchronized BookTagSyncManager getInstance() {
		if (instance == null) {
			instance = new BookTagSyncManager();
		}
		return instance;
	}

	private BookTagSyncManager() {
	}

	/**
	 * 缓存标签选中项seq
	 */
	public static void setSelectedTagSeq(int tagSeq) {
		// The selected tag is stored under one global key, not per user.
		SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("tagSelected_seq", tagSeq);
		editor.commit();
	}

	/**
	 * 获取标签选中项seq
	 */
	public static int getSelectedTagSeq() {
		// Returns -1 when no tag has been selected yet.
		return WFApp.getInstance()
				.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getInt("tagSelected_seq", -1);
	}

	/**
	 * Serializes syncTags callers so the download and the flag write are not run twice at once.
	 */
	private Object lock = new Object();

	/**
	 * 同步图书标签配置
	 */
	public final boolean syncTags() {

		synchronized (lock) {

			SharedPreferences pref = WFApp.getInstance().getSharedPreferences(
					"data", Context.MODE_PRIVATE);
			// Unlike the book sync flag, this key carries no user number.
			int syncFinished = pref.getInt("booktag_syncFinished", 0);
			boolean finished = (syncFinished == 1);
			if (finished) {
				return true;
			}

			boolean success = false;
			
			// Both 1 (no remote config) and 2 (config applied) count as done; only 0 leaves the
			// flag unset so a later call retries.
			if (syncAlbumConfig() != 0) {
				SharedPreferences.Editor editor = WFApp.getInstance()
						.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
				editor.putInt("booktag_syncFinished", 1);
				editor.commit();
				
				success = true;
			}else {
				success = false;
			}

			return success;

		}

	}

	/**
	 * 
	 * @return 0表示，需要重试<br/>
	 *         1表示，远程无标签配置<br/>
	 *         2表示，已特定位置的标签与已下载的图书相关联
	 */
	private static int syncAlbumConfig() {

		// Returns 0 on a failed request or on any exception, including a JSON error part-way
		// through, which can leave earlier tags already written.
		try {

			GatewayRequest request = new GatewayRequest("mem", "getAlbumConfig");
			LoadResult result = ResponseHandler.parseResponse(request);

			// A false isFailed() is the success case; anything else falls through to return 0.
			if (!result.isFailed()) {
				JSONObject res = (JSONObject) result.getData();
				String config = res.getString("AlbumConfig");

				// AlbumConfig holds a JSON array as text, so it is parsed a second time.
				JSONArray albumConfig = new JSONArray(config);
				if (albumConfig.length() == 0) {
					return 1;
				}

				TagDao tagDao = new TagDao();
				for (int i = 0, size = albumConfig.length(); i < size; i++) {

					JSONObject tagJson = albumConfig.getJSONObject(i);

					// get tag by time
					long tagTime = tagJson.getLong("time");
					// Tags are matched by their time field, which serves as the shared identity
					// between server and device.
					int tag_seq = -1;
					Cursor cursor2 = tagDao.query("book_tag_mstr", "tag_seq",
							"tag_time=?", new String[] { String.valueOf(tagTime) });
					if (cursor2 != null) {
						if (cursor2.moveToFirst()) {
							tag_seq = cursor2.getInt(cursor2
									.getColumnIndex("tag_seq"));
						}
						cursor2.close();
					}
					boolean insertTag = false;
					// A newly created tag has no book rows yet, so it always goes through the
					// rebuild below.
					if (tag_seq == -1) {
						tag_seq = tagDao.addTag(tagJson.getString("name"),
								tagTime);
						insertTag = true;
					}

					JSONArray bookJson = tagJson.getJSONArray("albums");
					if (bookJson == null || bookJson.length() == 0) {
						continue;
					}

					int albumSize = bookJson.length();
					// For an existing tag, the rebuild runs only if some listed book is missing
					// locally or has a different stored byIndex; otherwise the tag is left as is.
					boolean update = insertTag;
					BookDao bookDao = new BookDao();

					if (!insertTag) {
						for (int j = 0; j < albumSize; j++) {

							JSONObject book = bookJson.getJSONObject(j);
							String book_nbr = book.getString("nbr");

							// book local exists
							if (!bookDao.existsByNbr(book_nbr)) {
								update = true;
								break;
							}

							int level = book.getInt("byIndex");

							// tag index equal
							Cursor cursor = tagDao.query("book_tag_det",
									"tag_byIndex", "tag_seq=? and book_nbr=?",
									new String[] { String.valueOf(tag_seq),
											String.valueOf(book_nbr) });
							int levelInTag = -1;
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									levelInTag = cursor.getInt(cursor
											.getColumnIndex("tag_byIndex"));
								}
								cursor.close();
							}
							if (levelInTag != level) {
								update = true;
								break;
							}

						}
					}

					if (!update) {
						continue;
					}

					// get local book nbr list
					List<MyBook> localTagBookList = bookDao
							.listLocalByTag(tag_seq);
					try {
						// Removes every book row of this tag whose book_nbr is not empty; a
						// failure here is logged and the rebuild continues.
						TagDao.delete2("book_tag_det",
								"tag_seq=? and book_nbr!=''",
								new String[] { String.valueOf(tag_seq) });
					} catch (Exception e) {
						e.printStackTrace();
					}

					int localBookSize = (localTagBookList != null) ? localTagBookList
							.size() : 0;
					// Server books are numbered above local ones. For example, with 3 server books
					// and 2 local ones, albumIndex is 5, server books get 5, 4 and 3, and local
					// books get 2 and 1.
					int albumIndex = albumSize + localBookSize;

					// relation album and tag
					for (int j = 0; j < albumSize; j++) {
						JSONObject book = bookJson.getJSONObject(j);
						String book_nbr = book.getString("nbr");

						MyBook dbBook = bookDao.findByNbr(book_nbr);
						// A server book that is not stored locally gets no row.
						if (dbBook != null) {
							TagDao.insertTagDetail(tag_seq, albumIndex - j,
									book_nbr, dbBook.getSeq());
						}
					}

					// update book-level(local album excluded)
					for (int j = 0; j < localBookSize; j++) {
						MyBook book = localTagBookList.get(j);
						tagDao.updateBookIndex(tag_seq, book.getSeq(),
								localBookSize - j);
					}

				}

				// Reached after all tags, even when some were skipped as unchanged or empty.
				return 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Does nothing unless sync is enabled in settings and a member is logged in.
	 */
	public final void startScheduler() {

		boolean openSync = AppSettings.isSyncEnabled();
		if (!openSync) {
			return;
		}

		boolean isLoggedin = MemberManager.getInstance().isLoggedIn();
		if (!isLoggedin) {
			return;
		}

		if (scheduler == null) {
			scheduler = RabbitmqConnector.create("applog");
			// The callback is registered by method name as a string, so renaming
			// CallBack_albumConfig requires changing this string too.
			scheduler.setCallback(this, "CallBack_albumConfig");
			// 24 * 3600 gives an interval value of 86400.
			scheduler.setInterval(24 * 3600);
			scheduler.connect();
			scheduler.start();
		}

		// Runs on every call, including calls after the first, once the scheduler exists.
		scheduler.fetch();
	}

	/**
	 * Re-arms the upload, then asks the scheduler to fetch if it has been created.
	 */
	public final void resetScheduler() {
		albumConfigPending = true;
		if (scheduler != null) {
			scheduler.fetch();
		}
	}

	@SuppressWarnings("unused")
	public final void CallBack_albumConfig(Map<String, Object> scheduler,
			Map<String, Object> job) {

		// Uploads at most once per pending period; the flag is cleared below even when building or
		// sending the config throws.
		if (albumConfigPending) {

			try {
				// Each tag is sent with its note, creation time and shared books, using
				// getNbr() as nbr and getLevel() as byIndex. An empty tag list sends
				// nothing.
				List<BookExtraInfo> extraInfoList = (new TagDao()).listTags();
				if (extraInfoList.size() != 0) {

					JSONArray albums = new JSONArray();
					for (int i = 0, size = extraInfoList.size(); i < size; i++) {
						BookExtraInfo tagInfo = extraInfoList.get(i);

						JSONObject album = new JSONObject();
						albums.put(album);

						album.put("name", tagInfo.getNote());
						album.put("time", tagInfo.getCreatedAt());
						JSONArray books = new JSONArray();
						album.put("albums", books);
						// Books are looked up by the tag's getRank() value.
						List<MyBook> tagBookList = (new BookDao())
								.listSharedByTag(tagInfo.getRank());
						if (tagBookList != null) {
							for (int j = 0, bookSize = tagBookList.size(); j < bookSize; j++) {
								MyBook myBook = tagBookList.get(j);
								JSONObject book = new JSONObject();
								book.put("nbr", myBook.getNbr());
								book.put("byIndex", myBook.getLevel());
								books.put(book);
							}
						}

					}
					Logger.log(this.getClass(), "album config:" + albums);

					GatewayRequest request = new GatewayRequest("mem",
							"setAlbumConfig");
					request.addParam("AlbumConfig", albums.toString());
					// The response is parsed but not checked, so a rejected upload still clears
					// the pending flag.
					ResponseHandler.parseResponse(request);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			albumConfigPending = false;
		}
	}

}
