/*
 * Serves the explore screens, dispatched by action number in execute: paged recommended books,
 * paged books per explore category, the full category list, a single explore album and album abuse
 * reports. The recommend loader and the per-category loaders are created lazily and kept in
 * fields. A loadMore call therefore continues the paging of an earlier call on the same handler,
 * and a hand refresh resets it. Book pages also pass their authors to UserCache. A single album is
 * read from the local cache, refetched when missing or older than the requested tick, and then
 * written back into becache_mstr for the current member.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookCacheDao;
import com.galnovio.wonderfie.book.cache.BookCacheKeys;
import com.galnovio.wonderfie.book.cache.BookFetcher;
import com.galnovio.wonderfie.book.cache.ExpBookLoader;
import com.galnovio.wonderfie.book.cache.RecommendBookLoader;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookExpCg;
import com.galnovio.wonderfie.book.remote.AlbumAbuseReporter;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class BookExploreHandler extends AsyncLoader {
	
	/**
	 * Created on the first recommend request and kept, so later pages continue from where the
	 * previous call stopped.
	 */
	private RecommendBookLoader recommendLoader;
			
	// loaders keyed by the explore category number
	private SparseArrayCompat<ExpBookLoader> exploreCache;

	public BookExploreHandler(Activity act) {
		super(act);
	}

	/**
	 * Expects a Bundle with either "bookExplore" (a Book supplying number and tick) or "magNbr",
	 * plus an optional "actExpire". With only "magNbr" the tick stays -1, so an existing cached
	 * copy is used without a fetch.
	 */
	private LoadResult loadExploreBook(LoadRequest request){
		LoadResult result = new LoadResult();

		Bundle params = (Bundle)request.getData();
		String expireTime = "";
		long albumTick = -1;
		if(params.containsKey("actExpire")){
			expireTime = params.getString("actExpire");
		}
		String bookNbr;
		if (params.containsKey("bookExplore")) {
			Book book = (Book)params.getParcelable("bookExplore");
			bookNbr = book.getNbr();
			albumTick = book.getTick();
		} else {
			bookNbr = params.getString("magNbr");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		BookFetcher fetcher = new BookFetcher();
		Book cachedBook = fetcher.getCachedBook(bookNbr);
		Book book = cachedBook;
		// Refetches when the requested tick is newer, e.g. tick 5 against a cached tick 3. An
		// equal or older tick keeps the cached copy.
		if(cachedBook == null || albumTick > cachedBook.getTick()){
			book = fetcher.fetchBook((BaseActivity)getActivity(),bookNbr);
			// On a failed fetch the result is marked failed but still carries the cached book,
			// which may be null.
			if(book == null){
				result.setFailed(true);
				result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
				book = cachedBook;
			}else{

				try {
					// The front picture is the first image. It is downloaded into the image cache,
					// under a hash of its URL, only when that file is not already there.
					String frontPic = book.getImages().getString(0);
					String filePath = StoragePaths.getImageCacheDir() + DensityUtil.hash(frontPic.getBytes());
					if(!new File(filePath).exists()){
						StoragePaths.downloadFile(frontPic,filePath);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultMap.put("fromServer", true);
			}
		}
		BookCacheDao cacheDao = new BookCacheDao();
		// A null book writes no cache row, and "explore" below is then null.
		if(book != null) {
			ContentValues contentValues = new ContentValues();
			//更新清除缓存的时间
			if(!TextUtils.isEmpty(expireTime)){
				contentValues.put("becache_expire", DeviceUtils.parseTime(expireTime));
				contentValues.put("becache_ishomebg", 1);
			}
			try {
				contentValues.put("becache_front_pic", book.getImages().getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contentValues.put("becache_images", book.getImages().toString());
			contentValues.put("becache_mem_seq", MemberManager.getInstance().getUserNbr());
			contentValues.put("becache_name", book.getName());
			// The sequence column holds the negated numeric album number cast to int, e.g. "123"
			// gives -123.
			contentValues.put("becache_bseq", -(int) DensityUtil.toLong(book.getNbr()));
			contentValues.put("becache_nbr", book.getNbr());
			contentValues.put("becache_time", System.currentTimeMillis());
			// Insert or update is keyed by member number and album number, so loading the same
			// album again updates the existing row instead of adding another.
			if (cacheDao.count2("becache_mstr", "becache_mem_seq=? and becache_nbr=?", new String[]{MemberManager.getInstance().getUserNbr(), book.getNbr()}) <= 0) {
				BookCacheDao.insert2("becache_mstr", contentValues);
			} else {
				BookCacheDao.update2("becache_mstr", contentValues, "becache_mem_seq=? and becache_nbr=?", new String[]{MemberManager.getInstance().getUserNbr(), book.getNbr()});
			}

		}

		resultMap.put("explore",book);
		result.setData(resultMap);

		return result;
	}


	/**
	 * Loads every category page in one call with a fresh key loader: the first page through
	 * loadFirst, then loadMore while hasNext is true. A null page fails the whole load and
	 * discards the pages already collected.
	 */
	private LoadResult loadExpCategories() {
		BookCacheKeys keyLoader = new BookCacheKeys();
		keyLoader.reset();

		boolean hasNext = true;
		boolean initial = true;
		List<BookExpCg> categories = new ArrayList<BookExpCg>();
		LoadResult result = new LoadResult();
		while (hasNext) {
			List<BookExpCg> cgs = initial ? keyLoader.loadFirst((BaseActivity)getActivity()) : keyLoader.loadMore((BaseActivity)getActivity());
			initial = false;
			if (cgs != null) {
				categories.addAll(cgs);
				hasNext = keyLoader.hasNext();
			} else {
				result.setFailed(true);
				result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
				return result;
			}
		}

		result.setData(categories);

		return result;
	}
	
	/**
	 * The map gives "ExpNbr" (default 0) and two required Booleans. "reset" chooses loadFirst over
	 * loadMore, and "handRefresh" resets that category's loader before loading. The result data
	 * holds "list" and "hasNext".
	 */
	private LoadResult loadExpBooks(LoadRequest request) {
		if (exploreCache == null) {
			exploreCache = new SparseArrayCompat<ExpBookLoader>();
		}

		Map<String, Object> p = (Map<String, Object>)request.getData();
		int cgSeq = DensityUtil.getInt(p, "ExpNbr", 0);
		ExpBookLoader expLoader = exploreCache.get(cgSeq);
		if (expLoader == null) {
			expLoader = new ExpBookLoader(cgSeq);
			exploreCache.put(cgSeq, expLoader);
		}

		boolean initial = (Boolean)p.get("reset");
		boolean handRefresh = (Boolean)p.get("handRefresh");
		if (handRefresh) {
			expLoader.reset();
		}

		LoadResult result = new LoadResult();
		List<Book> books = initial ? expLoader.loadFirst((BaseActivity)getActivity()) : expLoader.loadMore((BaseActivity)getActivity());
		if (books == null) {
			result.setFailed(true);
			result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
		} else {
			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("list", books);
			retMap.put("hasNext", expLoader.hasNext());
			result.setData(retMap);

			// cache the authors of the loaded books
			int len = books.size();
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < len; i++)
				users.add(books.get(i).getUser());
			// The sync result is ignored, so a failed user sync does not fail the page.
			new UserCache().syncUsers((BaseActivity)getActivity(), users);
		}

		return result;
	}

	
	
	@Override
	public final LoadResult execute(int action, LoadRequest event) {
		// Stays null for an unhandled action number.
		LoadResult result = null;
		switch (action) {
			// recommended books
			case 2014121703: {
				// Follows the same paging rules as loadExpBooks, but uses the single recommend
				// loader shared by all calls.
				if (recommendLoader == null) {
					recommendLoader = new RecommendBookLoader();
				}

				// whether to load by the first time
				Map<String, Object> p = (Map<String, Object>)event.getData();
				boolean initial = (Boolean)p.get("reset");
				boolean handRefresh = (Boolean)p.get("handRefresh");
				if (handRefresh) {
					recommendLoader.reset();
				}

				result = new LoadResult();
				List<Book> books = initial ? recommendLoader.loadFirst((BaseActivity)getActivity()) : recommendLoader.loadMore((BaseActivity)getActivity());
				if (books == null) {
					result.setFailed(true);
					result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
				} else {
					Map<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("list", books);
					retMap.put("hasNext", recommendLoader.hasNext());
					result.setData(retMap);

					// cache the authors of the loaded books
					int len = books.size();
					List<User> users = new ArrayList<User>();
					for (int i = 0; i < len; i++)
						users.add(books.get(i).getUser());
					new UserCache().syncUsers((BaseActivity)getActivity(), users);
				}
				
				break;
			}
			// report an album
			case 2015021001:{
				Map<String, Object> p = (Map<String, Object>)event.getData();
				String albumNbr = (String) p.get("AlbumNbr");
				String reason = (String)p.get("Reason");
				// The reporter's result is returned as it is.
				result = AlbumAbuseReporter.reportAbuse(albumNbr,reason);
				break;
			}
			// single explore book
			case 2015082101:{
				result = loadExploreBook(event);
				break;
			}
			// explore categories
			case 2016022001: {
				result = loadExpCategories();
				break;
			}
			// books of an explore category
			case 2016022002:
				result = loadExpBooks(event);
				break;
		}
		return result;
	}
}
