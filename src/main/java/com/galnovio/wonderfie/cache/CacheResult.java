/*
 * Holds the outcome of a cache request: a status and message, plus rows for a list result or one
 * decoded record for a detail result. Column names come from the store's column definitions for
 * the cache type and plugin, and values are matched to them by position. List results are walked
 * with next(), which loads each row's "data" and "key" into values and key. getValue and toMap
 * then read whichever record is current. Results built by failure() carry no store, no columns and
 * no rows.
 */
package com.galnovio.wonderfie.cache;

import android.text.TextUtils;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CacheResult {

	CacheStatus status;
	String message;
	int rowIndex;
	int rowCount;
	int key;
	List<Object> values = new ArrayList<Object>();
	JSONArray columnsJson;
	List<Object> columnNames;
	String rawRecord;
	List<Map<String, Object>> rows;
	CacheStore cacheStore;

	/**
	 * A null store makes getStore fall back to the CacheStore singleton on first use.
	 */
	private CacheResult(CacheStore cacheStore) {
		this.rowCount = 0;
		this.cacheStore = cacheStore;
	}

	public static CacheResult failure(CacheStatus status, String message) {
		CacheResult cachedResult = new CacheResult(null);
		cachedResult.status = status;
		cachedResult.message = message;
		return cachedResult;
	}

	public static CacheResult listResult(String uniqueKey, String cacheType, String plugin) {
		CacheResult cachedResult = new CacheResult(null);
		cachedResult.loadColumns(cacheType, plugin);
		// Starting at -1 makes the first next() move to row 0.
		cachedResult.rowIndex = -1;
		// Rows come from loadRows here, whereas listResultFromCache uses getRows on the store it
		// is given.
		cachedResult.rows = cachedResult.getStore().loadRows(uniqueKey, cacheType, plugin);
		cachedResult.rowCount = cachedResult.rows.size();
		return cachedResult;
	}

	public static CacheResult listResultFromCache(String uniqueKey, String cacheType, String plugin, CacheStore cacheStore) {
		CacheResult cachedResult = new CacheResult(cacheStore);
		cachedResult.loadColumns(cacheType, plugin);
		cachedResult.rowIndex = -1;
		cachedResult.rows = cachedResult.getStore().getRows(uniqueKey, cacheType, plugin);
		cachedResult.rowCount = cachedResult.rows.size();
		return cachedResult;
	}

	private void loadColumns(String cacheType, String plugin) {
		try {
			columnsJson = this.getStore().getColumns(cacheType, plugin);
			columnNames = new ArrayList<Object>();
			if (null != columnsJson) {
				for (int i = 0; i < columnsJson.length(); ++i) {
					// Each column entry is itself a JSON array whose first string is the column
					// name. A parse error stops the loop and keeps the names collected so far.
					JSONArray json = (JSONArray) columnsJson.get(i);
					String value = json.getString(0);
					columnNames.add(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CacheResult detailResult(String uniqueKey, String cacheType, String plugin, CacheStore cacheStore) {
		CacheResult cachedResult = new CacheResult(cacheStore);
		cachedResult.loadColumns(cacheType, plugin);
		cachedResult.rawRecord = cachedResult.getStore().getRequestValue(CacheStore.COLUMN_DATA, uniqueKey);
		// A detail result has exactly one row when stored data exists, and the key is parsed from
		// COLUMN_KEY only in that case.
		if (!TextUtils.isEmpty(cachedResult.rawRecord)) {
			cachedResult.rowCount = 1;
		} else {
			cachedResult.rowCount = 0;
		}

		if (cachedResult.rowCount == 1) {
			cachedResult.key = Integer.valueOf(cachedResult.getStore().getRequestValue(CacheStore.COLUMN_KEY, uniqueKey));
		}

		// Values are decoded only when column definitions exist. Otherwise values stays the
		// initial empty list.
		if (cachedResult.columnsJson != null) {
			cachedResult.values = new ArrayList<Object>();
			Logger.log(cachedResult.getClass(), "m_rawRecord:" + cachedResult.rawRecord);
			if (!TextUtils.isEmpty(cachedResult.rawRecord)) {
				try {
					JSONArray json = new JSONArray(cachedResult.rawRecord);
					int len = json.length();
					for (int i = 0; i < len; ++i) {
						cachedResult.values.add(json.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return cachedResult;
	}

	private CacheStore getStore() {
		if (null == cacheStore) {
			cacheStore = CacheStore.getInstance();
		}
		return cacheStore;
	}

	/**
	 * Returns 0 for an unknown column, an index past the values, or a JSON null or empty value.
	 * Otherwise the value is parsed as an int. For example, columns ["id","count"] with values
	 * [7,"12"] give getValue("count") = 12.
	 */
	public final int getValue(String key) {
		int m_value = 0;
		if (columnsJson != null && null != values) {
			int index = columnNames.indexOf(key);
			if (index != -1 && index < values.size()) {
				Object raw = values.get(index);
				if (values.size() != 0 && !JSONObject.NULL.equals(raw) && !TextUtils.isEmpty(raw.toString())) {
					m_value = Integer.valueOf(raw.toString());
				}
			}
		}

		return m_value;
	}

	/**
	 * Returns false past the last row and leaves rowIndex unchanged, so repeated calls keep
	 * returning false.
	 */
	public final boolean next() {
		boolean goOn = false;
		int index = rowIndex + 1;
		if (index >= 0 && index < rowCount) {
			rowIndex = index;
			Map<String, Object> map = rows.get(rowIndex);
			values = (List<Object>) map.get("data");
			key = DensityUtil.getMapInt(map, "key", 0);
			goOn = true;
		}

		return goOn;
	}

	/**
	 * Only these three statuses count as success. keepLocalCache and incrementFinish do not, even
	 * though the cached data stays usable.
	 */
	public final boolean isSuccess() {
		return status == CacheStatus.requestSuccess
				|| status == CacheStatus.useCache
				|| status == CacheStatus.useCacheNeedRefresh;
	}

	/**
	 * The key is always included. Column values are added as strings, and only when both column
	 * names and current values are non-empty.
	 */
	public final Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		if (columnNames != null && columnNames.size() != 0) {
			if (values != null && values.size() != 0) {
				for (int i = 0; i < columnNames.size(); ++i) {
					map.put(String.valueOf(columnNames.get(i)), values.get(i).toString());
				}
			}
		}
		return map;
	}

	public final CacheStatus getStatus() {
		return status;
	}
}
