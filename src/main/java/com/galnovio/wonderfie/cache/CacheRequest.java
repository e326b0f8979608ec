/*
 * Wraps an HttpRequest so that list or detail data is served from the shared CacheStore when it is
 * fresh and fetched from the server otherwise. The factories set the mode and call init, which
 * adds paging and version params, builds uniqueKey from the request, and then adds the tick stored
 * for that key. fetch weighs cached state against network availability before it executes the
 * request; parseResponse then maps the server's RetCode to a CacheStatus and writes data, expiry
 * and dictionaries back to the store. Incremental requests page through results in
 * fetchIncremental. checkInform is a separate entry point that collects inform entries and hands
 * each one to the trigger classes.
 */
package com.galnovio.wonderfie.cache;

import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.HttpRequest;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CacheRequest {

	HttpRequest api;
	CacheStore cacheStore;
	String plugin;
	String cacheType;
	String uniqueKey;
	/**
	 * Starts true. init(..., true) clears it, so a dictionary expiry causes at most one automatic
	 * re-run of the request.
	 */
	boolean retryOnDictExpire = true;
	/**
	 * Holds CacheMode.LIST or CacheMode.DETAIL. It decides whether paging params are sent and how
	 * a response is stored and read back.
	 */
	int mode;
	private boolean skipCache = false;
	private boolean incremental = false;
	private boolean loginRequired = false;
	private int page = 0;
	/**
	 * Sent as _page and _pageSize, but only in LIST mode. The defaults request the first page of
	 * 20 rows.
	 */
	private int pageSize = 20;

	public static CacheRequest newList(HttpRequest api, String plugin, String cacheType) {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.mode =  CacheMode.LIST;
		cacheRequest.init(api, plugin, cacheType, false);
		return cacheRequest;
	}

	/**
	 * The order of the steps matters. Params must be in place before buildUniqueKey reads the
	 * request, and addLastTick looks up the stored tick by the freshly built uniqueKey.
	 */
	private void init(HttpRequest api, String plugin, String cacheType, boolean retryOnDictExpire) {
		this.api = api;
		this.plugin = plugin;
		this.cacheType = cacheType;
		this.cacheStore = CacheStore.getInstance();
		this.incremental = false;
		// Retries stay on for a new request. When flags are reloaded from the stored dictionary,
		// retries are turned off.
		this.retryOnDictExpire = !retryOnDictExpire;
		if (retryOnDictExpire) {
			this.loadFlags();
		}

		this.addPagingParams();
		this.buildUniqueKey();
		this.addLastTick();
	}

	public static CacheRequest newDetail(HttpRequest api, String plugin, String cacheType) {
		CacheRequest cacheRequest = new CacheRequest();
		cacheRequest.mode = CacheMode.DETAIL;
		cacheRequest.init(api, plugin, cacheType, false);
		return cacheRequest;
	}

	/**
	 * Reads three settings for this cacheType and plugin, and only the exact string "1" turns each
	 * one on. A missing or different value gives LIST mode, non-incremental and no login. When
	 * login is required, the member's login info is added as the "logininfo" param.
	 */
	private void loadFlags() {
		String m_isDetail = this.cacheStore.getSetting("isDetail", this.cacheType, this.plugin);
		if ("1".equals(m_isDetail)) {
			this.mode = CacheMode.DETAIL;
		} else {
			this.mode = CacheMode.LIST;
		}

		String m_isIncrement = this.cacheStore.getSetting("isIncrement", this.cacheType, this.plugin);
		if ("1".equals(m_isIncrement)) {
			this.incremental = true;
		} else {
			this.incremental = false;
		}
		
		m_isIncrement = this.cacheStore.getSetting("loginRequired", cacheType, plugin);
		if ("1".equals(m_isIncrement)) {
			loginRequired = true;
			api.addParam("logininfo", MemberManager.getInstance().getLoginInfo());
		} else {
			loginRequired = false;
		}

	}

	/**
	 * The names passed to generateUniqueKey include the paging params only when incremental is
	 * set. Switching incremental therefore requires a rebuilt key, which markIncremental does.
	 */
	private void buildUniqueKey() {
		List<String> paramNames = new Vector<String>();
		paramNames.add("_lastTick");
		paramNames.add("_version");
		paramNames.add("chk");
		paramNames.add("devCode");
		paramNames.add("AreaCode");
		if (this.incremental) {
			paramNames.add("_page");
			paramNames.add("_pageSize");
		}

		this.uniqueKey = this.api.generateUniqueKey(paramNames);
		Logger.log(this.getClass(), "generateUniqueKey:" + this.uniqueKey);
	}

	private void addPagingParams() {
		if (this.mode == CacheMode.LIST) {
			this.api.addParam("_page", String.valueOf(this.page));
			this.api.addParam("_pageSize", String.valueOf(this.pageSize));
		}

		// _version is sent only when the store holds a version for this cacheType and plugin.
		String mversion = this.cacheStore.getSetting("version", this.cacheType, this.plugin);
		if (mversion != null) {
			this.api.addParam("_version", mversion);
		}

	}

	private void addLastTick() {
		// The tick is read from COLUMN_TICK under the current uniqueKey. This must run after
		// buildUniqueKey, or it would fetch the tick stored for the previous key.
		this.api.addParam("_lastTick", this.cacheStore.getLastTick(CacheStore.COLUMN_TICK, this.uniqueKey));

	}

	private CacheResult parseResponse() {
		int oldRetCode;
		JSONObject resultJson;
		try {
			// The value first serves as the upper bound for Expire; an Expire of 123456789 becomes
			// 99999999. The variable is then reused for RetCode.
			oldRetCode = 99999999;
			String mTick = null;
			resultJson = this.api.getResultJson();
			long m_ServerTick = com.galnovio.wonderfie.util.DensityUtil.getInt(resultJson,
					"InformTick", 0);
			long mServerTickLong = this.getServerInformTick();
			long mExpire;
			// A server inform tick newer than the stored one starts an inform check.
			if (m_ServerTick > mServerTickLong) {
				WFApp.getInstance().startInformCheck();
			}

			mExpire = 0L;
			String mExpireS = com.galnovio.wonderfie.util.DensityUtil.getString(resultJson, "Expire",
					"");
			if (!TextUtils.isEmpty(mExpireS)) {
				// A non-numeric Expire throws here, and the outer catch turns it into
				// serverFailed.
				mExpire = Long.valueOf(mExpireS);
			}

			if (mExpire > oldRetCode) {
				mExpire = oldRetCode;
			}

			Logger.log(this.getClass(), "resultJson:" + resultJson);
			oldRetCode = com.galnovio.wonderfie.util.DensityUtil.getInt(resultJson, "RetCode", 0);
			Logger.log(this.getClass(), "retCode:" + oldRetCode);
			// 1 means data, 2 means the dictionary expired, 3 and 4 are login and permission
			// refusals, 5 keeps the local cache, 999 is a kick-out, and 0 is a failure with a
			// message. Any other code reaches serverFailed below.
			switch (oldRetCode) {
			case 1:
				// Despite its name, this holds the response's "Tick". It is stored with the saved
				// data and written to the tick column of cp_list_request_mstr.
				long pageSize = com.galnovio.wonderfie.util.DensityUtil.getInt(resultJson, "Tick", 0);
				JSONArray k = null;
				if (this.mode == CacheMode.LIST) {
					k = com.galnovio.wonderfie.util.DensityUtil.getJSONArray(resultJson, "Data");
					this.cacheStore.saveList(this.uniqueKey, this.plugin, this.cacheType, k, mExpire, pageSize,
							this.incremental);
					// The saved list is flushed before any deletions or re-reads of the store.
					this.cacheStore.flush();
					String id;
					if (this.incremental) {
						id = com.galnovio.wonderfie.util.DensityUtil.getString(resultJson, "Deleted", "");
						if (!TextUtils.isEmpty(id)) {
							this.cacheStore.deleteRecords(id, this.uniqueKey, this.cacheType, this.plugin);
						}

						int isIncrementFinish = com.galnovio.wonderfie.util.DensityUtil.getInt(resultJson, "IncrementFinish", 0);
						// && binds tighter than ||, so the increment counts as finished when
						// IncrementFinish is 1, or when this page had no rows and no deleted ids.
						if (isIncrementFinish == 1 || k.length() == 0
								&& TextUtils.isEmpty(id)) {
							this.cacheStore.setListExpire(mExpire, this.uniqueKey);
							// store the server tick of this request
							this.cacheStore.lock.lock();
							try {
								DatabaseHelper.getInstance().getDatabase().execSQL(
										"update cp_list_request_mstr set tick=? where uniqueRequest=?",
										new Object[] { pageSize, this.uniqueKey });
							} catch (Exception e1) {
								e1.printStackTrace();
							} finally {
								this.cacheStore.lock.unlock();
							}
							// The finish states are returned through failure(), so they carry no
							// rows, and the caller reads the saved data from the cache.
							return CacheResult.failure(CacheStatus.incrementFinish, null);
						}

						return CacheResult.failure(CacheStatus.incrementNotFinish, null);
					}

					// In non-incremental mode the result is read back from the store after saving,
					// so its rows come from the cache rather than straight from the JSON.
					CacheResult listResult = CacheResult.listResultFromCache(this.uniqueKey, this.cacheType, this.plugin,
							this.cacheStore);
					listResult.status = CacheStatus.requestSuccess;
					return listResult;
				} else {
					// In detail mode the response's Key and Data string are saved under uniqueKey
					// and then read back as a single-record result.
					int id1 = com.galnovio.wonderfie.util.DensityUtil.getInt(resultJson, "Key", 0);
					mTick = com.galnovio.wonderfie.util.DensityUtil.getString(resultJson, "Data", "");
					this.cacheStore.saveDetail(this.uniqueKey, this.plugin, this.cacheType, id1, mTick, mExpire,
							pageSize);
					CacheResult jsonObject = CacheResult.detailResult(this.uniqueKey,
							this.cacheType, this.plugin, this.cacheStore);
					jsonObject.status = CacheStatus.requestSuccess;
					return jsonObject;
				}
			case 2:
				JSONObject jsonObject1 = com.galnovio.wonderfie.util.DensityUtil.getJSONObject(resultJson, "Dict");
				this.cacheStore.saveDict(jsonObject1, this.plugin, this.cacheType);
				// The new dictionary replaces the old one, and every cached request and record of
				// this cacheType and plugin is dropped.
				this.cacheStore.clearRequests(this.cacheType, this.plugin);
				this.cacheStore.clearRecords(this.cacheType, this.plugin);
				if (this.retryOnDictExpire) {
					// This re-runs the request once with flags read from the new dictionary. The
					// recursion ends because init(..., true) turns retries off, so a second
					// RetCode 2 returns dictExpire.
					this.init(this.api, this.plugin, this.cacheType, true);
					this.api.execute();
					return !this.api.isFailed() ? this.parseResponse() : CacheResult
							.failure(CacheStatus.connectFailed, null);
				} else {
					// Without a retry, only the flags are refreshed, and the caller receives
					// dictExpire.
					this.loadFlags();
				}

				return CacheResult.failure(CacheStatus.dictExpire, null);
			case 3:
				return CacheResult.failure(CacheStatus.needLogin, null);
			case 4:
				return CacheResult.failure(CacheStatus.permissionDeny, null);
			case 5:
				if (this.mode == CacheMode.LIST) {
					// RetCode 5 keeps the local data and only refreshes its expiry, in whichever
					// mode this request uses.
					this.cacheStore.setListExpire(mExpire, this.uniqueKey);
				} else if (this.mode == CacheMode.DETAIL) {
					this.cacheStore.setDetailExpire(mExpire, this.uniqueKey);
				}

				return CacheResult.failure(CacheStatus.keepLocalCache, null);
			case 999:
				return CacheResult.failure(CacheStatus.kickOut, null);
			case 0:
				// The server's "Msg" text is carried as the result's message.
				return CacheResult.failure(CacheStatus.requestFailed,
						com.galnovio.wonderfie.util.DensityUtil.getString(resultJson, "Msg", ""));
			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached for unknown RetCodes and for any exception during parsing or storing.
		return CacheResult.failure(CacheStatus.serverFailed, null);
	}

	private static String informTickKey() {
		// The tick key is built from the configured domain URL and encoded, so each domain keeps
		// its own inform tick.
		String url = ConfigManager.getInstance().getValue("Domain", "url");
		String key = String.format("serverInformTick:%1$s", new Object[] { url });
		return com.galnovio.wonderfie.util.DensityUtil.encodeBytes(key.getBytes());
	}

	private long getServerInformTick() {
		long resultTask = 0L;

		try {
			if (this.cacheStore == null) {
				this.cacheStore = CacheStore.getInstance();
			}

			// Returns 0 when the stored value is missing or not a number, because the parse
			// exception is swallowed.
			resultTask = Long.valueOf(this.cacheStore.getRequestValue(CacheStore.COLUMN_TICK, informTickKey()));
		} catch (Exception ignored) {
			;
		}

		return resultTask;
	}

	/**
	 * Purges and flushes the store first, then sends the stored inform tick to the server. On
	 * success, the new InformTick and each Data entry are saved. Whether or not the request
	 * succeeded, every stored inform is then passed to a fresh instance of each class named in
	 * IInformChecker.triggers. A class that fails to load or to inform is printed and skipped.
	 */
	public final void checkInform() {
		this.cacheStore = CacheStore.getInstance();
		this.cacheStore.purge();
		this.cacheStore.flush();

		try {
			GatewayRequest e = new GatewayRequest("cache", "inform");
			e.addParam("_lastTick", String.valueOf(this.getServerInformTick()));

			e.send();
			if (!e.isFailed()) {
				JSONObject resultJson = e.getResultJson();
				Logger.log(this.getClass(), "inform ressult:" + resultJson);
				String mInfo = com.galnovio.wonderfie.util.DensityUtil.getString(resultJson, "InformTick",
						"");
				long mLastTick = 0L;
				if (!TextUtils.isEmpty(mInfo)) {
					mLastTick = Long.valueOf(mInfo);
				}

				// The tick is stored under informTickKey(), the same key getServerInformTick
				// reads, so the next request only asks for informs after this tick.
				this.cacheStore.saveDetail(informTickKey(), "cache", "inform", 0, "", 0L,
						mLastTick);
				JSONArray array = com.galnovio.wonderfie.util.DensityUtil.getJSONArray(resultJson, "Data");
				if (array != null && array.length() != 0) {
					int len = array.length();

					for (int i = 0; i < len; ++i) {
						JSONObject json = array.getJSONObject(i);
						String plugin = com.galnovio.wonderfie.util.DensityUtil.getString(json, "Plugin", "");
						String cacheType = com.galnovio.wonderfie.util.DensityUtil.getString(json, "cacheType",
								"");
						String param = com.galnovio.wonderfie.util.DensityUtil.getString(json, "Param", "");
						this.cacheStore.addInform(plugin, cacheType, param);
					}
				}
			}

			List<Map<String, Object>> informs = this.cacheStore.getInforms();
			Iterator<Map<String, Object>> iter = informs.iterator();

			Map<String, Object> iinformMap;
			String[] triggers;
			Class<?> triggerClass;
			Object triggerObject;
			int item;
			IInformChecker inform;
			while (iter.hasNext()) {
				iinformMap = iter.next();
				triggers = IInformChecker.triggers;

				for (item = 0; item < triggers.length; ++item) {
					try {
						triggerClass = Class.forName(triggers[item]);
						triggerObject = triggerClass.newInstance();
						inform = (IInformChecker) triggerObject;
						inform.inform(iinformMap);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Rebuilds the key for the new page. In incremental mode the tick is not re-read, so every
	 * page sends the tick that was loaded when incremental was switched on.
	 */
	public final void setPage(int page) {
		this.page = page;
		this.api.addParam("_page", String.valueOf(this.page));
		this.buildUniqueKey();
		if (!this.incremental) {
			this.addLastTick();
		}
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		this.api.addParam("_pageSize", String.valueOf(this.pageSize));
		this.buildUniqueKey();
		if (!this.incremental) {
			this.addLastTick();
		}
	}

	/**
	 * Only starts an inform check when the given tick is newer than the stored one. Cache entries
	 * are left as they are.
	 */
	public final void clearIfStale(long m_InformTick) {
		if (cacheStore == null) {
			cacheStore = CacheStore.getInstance();
		}

		long mServerTickLong = this.getServerInformTick();
		if (m_InformTick > mServerTickLong) {
			WFApp.getInstance().startInformCheck();
		}
	}

	/**
	 * Assigns the singleton store when needed before writing, since this can be called on a
	 * request whose store has not been set.
	 */
	public final void putValue(String columnName, String value) {
		if (cacheStore == null) {
			cacheStore = CacheStore.getInstance();
		}

		this.cacheStore.setValue(columnName, value);
	}

	public final void removeCacheEntry(String cacheType, String plugin) {

		if (cacheStore == null) {
			cacheStore = CacheStore.getInstance();
		}
		cacheStore.removeCache(cacheType, plugin);
	}

	/**
	 * Turns on incremental mode, which changes the names passed to generateUniqueKey, then reloads
	 * the tick for the rebuilt key.
	 */
	public final void markIncremental() {
		incremental = true;
		buildUniqueKey();
		addLastTick();
	}

	public final void putDictValue(String dictType, String mValue) {
		if (cacheStore == null) {
			cacheStore = CacheStore.getInstance();
		}

		this.cacheStore.putDictValue(dictType, mValue);
	}

	/**
	 * Returns null when nothing is cached under uniqueKey. Otherwise the status is useCache for
	 * fresh data and useCacheNeedRefresh for expired data. It relies on cacheStore having been set
	 * by init.
	 */
	public final CacheResult getCachedResult() {
		CacheResult cacheResult =  null;
		if (mode == CacheMode.LIST) {
			if (cacheStore.hasListCache(uniqueKey)) {
				cacheResult =  CacheResult.listResultFromCache(uniqueKey, cacheType, plugin, cacheStore);
				if (cacheStore.isListExpired(uniqueKey)) {
					cacheResult.status = CacheStatus.useCacheNeedRefresh;
				} else {
					cacheResult.status = CacheStatus.useCache;
				}
			}
		} else if (cacheStore.hasDetailCache(uniqueKey)) {
			cacheResult = CacheResult.detailResult(uniqueKey, cacheType, plugin, cacheStore);
			if (cacheStore.isDetailExpired(uniqueKey)) {
				cacheResult.status = CacheStatus.useCacheNeedRefresh;
			} else {
				cacheResult.status = CacheStatus.useCache;
			}

		}
		
		return cacheResult;
	}

	/**
	 * The loop body runs only for non-incremental requests, and it repeats only when parseResponse
	 * returns dictExpire while retries are still on. Fresh cache is returned at once. Stale cache
	 * is returned when offline, and otherwise the request goes to the server.
	 */
	public final CacheResult fetch() {
		CacheResult cacheResult;
		CacheResult responseResult;
		while (!this.incremental) {
			Logger.log(this.getClass(), "uniqueIdentifier:" + this.uniqueKey);
			boolean connected = DeviceUtils.isNetworkAvailable();
			CacheResult localResult;
			CacheResult langArray;
			if (!this.skipCache && (localResult = this.getCachedResult()) != null) {
				if (localResult.status == CacheStatus.useCache) {
					cacheResult = localResult;
					return cacheResult;
				}

				if (localResult.status == CacheStatus.useCacheNeedRefresh && !connected) {
					langArray = localResult;
					return langArray;
				}

				if (!connected) {
					langArray = CacheResult
							.failure(CacheStatus.connectFailed, null);
					return langArray;
				}
			}

			// With no usable cache and no network, the result is connectFailed without any request
			// being made.
			if (!connected) {
				localResult = CacheResult.failure(CacheStatus.connectFailed,
						null);
				return localResult;
			}

			this.api.execute();
			if (this.api.isFailed()) {
				cacheResult = CacheResult.failure(CacheStatus.connectFailed,
						null);
				return cacheResult;
			}

			responseResult = this.parseResponse();
			CacheStatus localResult1 = responseResult.status;
			if (!this.retryOnDictExpire || localResult1 != CacheStatus.dictExpire) {
				return responseResult;
			}

			// Params are re-added before the next pass because the dictionary settings, and with
			// them the mode and version, may have changed.
			this.addPagingParams();
			this.addLastTick();
		}

		cacheResult = this.fetchIncremental();
		return cacheResult;
	}

	/**
	 * Switches to incremental mode first, which rebuilds the key. When the list has not expired
	 * and skipCache is off, it returns incrementFinish without touching the network. Otherwise it
	 * requests pages starting from the current page. For example, page 0 returns
	 * incrementNotFinish, setPage(1) runs, and page 1 returns incrementFinish, which ends the
	 * loop.
	 */
	public final CacheResult fetchIncremental() {
		boolean connected;

		markIncremental();
		connected = DeviceUtils.isNetworkAvailable();
		if (!this.cacheStore.isListExpired(this.uniqueKey) && !this.skipCache) {
			return CacheResult
					.failure(CacheStatus.incrementFinish, null);
		}

		if (!connected) {
			return CacheResult.failure(CacheStatus.connectFailed,
					null);
		}
		for (; true; this.setPage(this.page + 1)) {
			this.api.execute();
			if (this.api.isFailed()) {
				return CacheResult.failure(CacheStatus.connectFailed,
						"");
			}

			CacheResult responseResult = this.parseResponse();
			// Any status other than incrementNotFinish ends the paging, including errors such as
			// serverFailed.
			if (responseResult.status != CacheStatus.incrementNotFinish) {
				if (responseResult.status == CacheStatus.incrementFinish) {
					return responseResult;
				}
				return responseResult;
			}
		}
	}

	public final void clearCache() {
		if (cacheStore == null) {
			cacheStore = CacheStore.getInstance();
		}
		// Rows are not deleted; only the list expiry for the current key is set to 0.
		cacheStore.setListExpire(0L, uniqueKey);
	}
}
