/*
 * Keeps the local book list in step with the server, and deletes books on both sides. syncAll
 * walks the server list page by page through syncPage under a lock, applying remote deletions,
 * inserts and updates to the local store. When every page succeeds it saves a per-user finished
 * flag in the "data" preferences and starts the downloader. Until resetSyncFlag clears that flag,
 * later syncAll calls return at once. Each page request sends the stored per-user tick as
 * _lastTick, and the final page saves the new one. deleteBooks calls the server first and changes
 * local data only when that call does not fail.
 */
package com.galnovio.wonderfie.book.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.HomeBgStore;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookSyncManager {

	/**
	 * Gateway module shared by the list and delete requests.
	 */
	private static String moduleName 				= "album";

	private static BookSyncManager instance;
	
	/**
	 * Lazily created singleton; the synchronized getter keeps two threads from building separate
	 * instances, each with its own lock.
	 */
	public static synchronized BookSyncManager getInstance() {
		if (instance == null) {
			instance = new BookSyncManager();
		}
		return instance;
	}
	
	/**
	 * Guards syncAll so only one page walk runs at a time on this instance.
	 */
	private Object lock = new Object();
	
	private BookSyncManager() {
	}
	
	/**
	 * 重置同步标记
	 */
	public static void resetSyncFlag() {
		// Writing 0 makes the next syncAll run a full page walk again for the current user.
		SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		editor.putInt(syncFinishedKey(), 0);
		editor.commit();
	}

	/**
	 * Both keys end in the current user number, so each account keeps its own tick and finished
	 * flag.
	 */
	private static String syncTickKey() {
		return "book_sync_list_tick_" + MemberManager.getInstance().getUserNbr();
	}
	
	private static String syncFinishedKey() {
		return "book_syncFinished_" + MemberManager.getInstance().getUserNbr();
	}
	
	/*
	 * 同步图书列表<br/>
	 * 返回值：0表示报错、1表示未同步完所需要的页数、2表示已同步结束
	 */
	private int syncPage(int pageSeq) {
		
		// Any exception, whether from the request, the JSON or the store, ends in the catch below
		// and returns 0, which makes syncAll stop and report failure.
		try {
			
			Logger.log(this.getClass(), "page:" + pageSeq);

			GatewayRequest request = new GatewayRequest(moduleName, "getMyList");
			request.addParam("_page", String.valueOf(pageSeq));
			// The tick saved by the last finished walk, sent so the server can compare it with its
			// own state.
			String lastTick = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString(syncTickKey(), "");
			request.addParam("_lastTick", lastTick);
		
			LoadResult result = ResponseHandler.parseResponse(request);
			// A true isFailed() is treated as a failed request.
			if (result.isFailed()) {
				// Returns before any local change, so a failed page leaves the store untouched.
				return 0;
			}
			JSONObject json = (JSONObject) result.getData();
			
			// delete
			BookDao bookDao = new BookDao();
			
			// Deleted holds book nbrs; nbrs with no local book are skipped, and only books
			// actually removed are passed on to HomeBgStore.
			JSONArray deleteArr = json.getJSONArray("Deleted");
			int deleteSize = deleteArr.length();
			List<MyBook> deleteBookList = new ArrayList<MyBook>();
			for (int j = 0; j < deleteSize; ++j) {
				String nbr = deleteArr.getString(j);
				MyBook book = bookDao.findByNbr(nbr);
				if (book != null) {
					BookDao.deleteBook(book);
					deleteBookList.add(book);
				}
			}
			
			new HomeBgStore();
			HomeBgStore.removeHomeBgBooks(deleteBookList);
			
			// add/update
			JSONArray dataArr = json.getJSONArray("Data");
			int size = dataArr.length();
			
			// An empty Data array ends the walk as finished, but returns before the tick is saved
			// further down.
			if (size == 0) {
				return 2;
			}
			
			String currUser = MemberManager.getInstance().getUserNbr();
			
			// Each item has its own try, so one bad entry is logged and skipped while the rest of
			// the page is still applied.
			for (int i = 0; i < size; ++i) {
				try {
					JSONObject obj = dataArr.getJSONObject(i);
					
					// basic data
					String newTick = DensityUtil.optString(obj, "tick", "");
					String nbr = DensityUtil.optString(obj, "nbr", "");
					MyBook exist = bookDao.findByNbr(nbr);
					String oldTick = "";
					// The stored tick is read directly from book_mstr so it can be compared with
					// the server tick.
					Cursor cursor = bookDao.query("book_mstr", "book_tick", "book_nbr=?", new String[] { nbr });
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							oldTick = cursor.getString(cursor.getColumnIndex("book_tick"));
						}
						cursor.close();
					}
					DatabaseHelper.releaseMemory();
					
					// Uses lexicographic String comparison; for example, newTick "5" against a
					// stored "5" gives 0, so the book is logged as current and skipped.
					if (newTick.compareTo(oldTick) <= 0) {
						Logger.log(this.getClass(), "the newest version");
						continue;
					}
					
					// An entry without page URLs is not stored.
					JSONArray pageArr = obj.getJSONArray("PageUrls");
					if (pageArr == null || pageArr.length() == 0) {
						continue;
					}
					
					String title = DensityUtil.optString(obj, "name", "");
					String shareImageUrl = DensityUtil.optString(obj, "ShareImageUrl", "");
					String tpl = DensityUtil.optString(obj, "config", "");
					String parm = DensityUtil.optString(obj, "tag", "");
					String shareUrl = DensityUtil.optString(obj, "ShareLink", "");
					// addedTime arrives in seconds and is scaled to milliseconds, so 1500 becomes
					// 1500000; when it is 0, the "added" text is parsed instead.
					long addedTime = DensityUtil.optLong(obj, "addedTime") * 1000L;
					if (addedTime == 0) {
						String addedDate = DensityUtil.optString(obj, "added", "");
						if (!TextUtils.isEmpty(addedDate)) {
							addedTime = DeviceUtils.parseTime(addedDate);
						}
					}
					// PublicStat defaults to 1, so a missing field marks the book public.
					int public_yn = DensityUtil.optInt(obj, "PublicStat", 1);
					
					// A new book is inserted with its page list, layers and template sequence; an
					// existing one is only updated in its metadata and keeps its pages.
					if (exist == null) {
						
						List<String> pageList = new ArrayList<String>();
						int pageLen = pageArr.length();
						for (int k = 0; k < pageLen; ++k) {
							String page = pageArr.getString(k);
							pageList.add(page);
						}
						
						String layers = DensityUtil.optString(obj, "layers", "");
						int tplSeq = DensityUtil.optInt(obj, "TplSeq", 0);
						bookDao.insertSyncedBook(
								title, pageList, tpl, layers, tplSeq, nbr, shareUrl, shareImageUrl, newTick, parm, addedTime, currUser, (public_yn == 1));
						
					}else {
						
						BookDao.updateBook(exist, nbr, shareUrl, shareImageUrl, newTick, title, parm, addedTime, false, (public_yn == 1));
						
					}

				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
			
			
			// An IsFinish of 0 means more pages follow, so the tick is not stored yet; a missing
			// field counts as finished.
			if (DensityUtil.optInt(json, "IsFinish", 1) == 0) {
				return 1;
			}
			
			String newTick = DensityUtil.optString(json, "Tick", "");
			// The tick is saved only here, after the last page, so an interrupted walk resends the
			// old tick next time.
			SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
			editor.putString(syncTickKey(), newTick);
			editor.commit();
			
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 逐页同步图书列表，全部完成后开始下载
	 */
	public final boolean syncAll() {
		
		// The lock serializes concurrent callers; a second caller waits and then usually sees the
		// finished flag and returns true.
		synchronized (lock) {
			
			SharedPreferences pref = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			int syncFinished = pref.getInt(syncFinishedKey(), 0);
			boolean finished = (syncFinished == 1);
			if (finished) {
				return true;
			}

			int seq = 0;
			int result = 0;
			boolean finishSuccess = true;
			// Pages start at 0. For example, if pages 0 and 1 return 1 and page 2 returns 2, three
			// requests are made and finishSuccess stays true. A 0 on any page stops the loop with
			// false.
			while ((result = syncPage(seq)) != 2) {

				if (result == 0) {
					finishSuccess = false;
					break;
				}
				
				seq += 1;
			}
			
			// The flag is set and downloads start only after a full, error-free walk.
			if (finishSuccess) {
				SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
				editor.putInt(syncFinishedKey(), 1);
				editor.commit();
				
				BookDownloader.getInstance().startDownload();
			}
			
			return finishSuccess;	
			
		}
		
	}
	
	/**
	 * 批量删除图书
	 */
	public static LoadResult deleteBooks(List<MyBook> bookList) {
		
		// Builds a comma-joined nbr list (for books "a" and "b" it gives "a,b"), skipping books
		// whose nbr is empty, and sends one delByNbrs request.
		try {
			// get authorNbr
			String authors = "";
			if (bookList != null) {
				for (int i = 0, size = bookList.size(); i < size; ++i) {
					MyBook book = bookList.get(i);
					String author = book.getNbr();
					if (TextUtils.isEmpty(author)) {
						continue;
					}
					authors = authors + author;
					if (i != size - 1) {
						authors = authors + ",";
					}
				}
			}
			
			// When no nbr was collected, no request is made and this fresh result decides whether
			// local deletion runs.
			LoadResult result = new LoadResult();
			
			// delete remote books data
			if (!TextUtils.isEmpty(authors)) {
				GatewayRequest request = new GatewayRequest(moduleName, "delByNbrs");
				request.addParam("nbrs", authors);
				
				result = ResponseHandler.parseResponse(request);
			}
			
			// remove local cache
			if (!result.isFailed()) {
				if (bookList != null) {
					new BookDao();
					for (int i = 0, size = bookList.size(); i < size; ++i) {
						MyBook book = bookList.get(i);
						BookDao.deleteBook(book);
					}
					
					new HomeBgStore();
					HomeBgStore.removeHomeBgBooks(bookList);
				}
			}
			
			return result;
		} catch (Exception e) {

			e.printStackTrace();
			return ResponseHandler.unknownError();
		}

	}
	
}
