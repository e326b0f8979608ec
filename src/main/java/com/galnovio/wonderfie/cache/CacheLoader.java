package com.galnovio.wonderfie.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Syncs a server list into a local table through a {@link CacheListener}. Each list is named by
 * the cache key set before a fetch (for example "follower_mstr_" plus the member), and its sync
 * state is kept under that key in the "data" preferences, so it lasts as long as the stored rows.
 * <p>
 * A request is the gateway op of the plugin given to the constructor with the caller's params,
 * plus _lastTick and, for older rows, _page. A successful answer (RetCode 1) holds "Rows" (saved),
 * "Deleted" (ids to delete), "Tick" (the server time of the answer) and "IsFinish" (0 when the
 * server holds more rows than it sent; a missing value counts as 1).
 * <p>
 * One loader serves the refresh and the load-more threads of its owner, so the fetches are
 * synchronized.
 */
public final class CacheLoader {

    private final String plugin;
    private final CacheListener listener;
    private String cacheKey;

    public CacheLoader(String plugin, CacheListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    public final synchronized void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Fetches the rows added or deleted since the last sync of this list, sending the Tick of the
     * last answer as _lastTick (0 before the first). The first answer, and an answer that could not
     * send every new row (IsFinish 0), do not continue the stored rows: the list is cleared first
     * and paging of older rows starts again below this answer.
     *
     * @return false when the request or the server failed; true otherwise, also when nothing changed
     */
    public final synchronized boolean fetchNew(String op, Map<String, String> params) {
        SharedPreferences prefs = getPreferences();
        long lastTick = prefs.getLong("sync_tick_" + cacheKey, 0L);
        JSONObject result = request(op, params, lastTick, 0);
        if (result == null) {
            return false;
        }

        long tick = DensityUtil.getLong(result, "Tick");
        boolean finished = DensityUtil.getInt(result, "IsFinish", 1) == 1;
        SharedPreferences.Editor editor = prefs.edit();
        if (lastTick == 0L || !finished) {
            listener.clear(params);
            // Older pages are asked for as the list stood at this answer, so rows added later do
            // not shift them.
            editor.putLong("sync_base_" + cacheKey, tick);
            editor.putInt("sync_page_" + cacheKey, 0);
            editor.putBoolean("sync_more_" + cacheKey, !finished);
        }

        store(params, result);
        editor.putLong("sync_tick_" + cacheKey, tick);
        editor.commit();
        return true;
    }

    /**
     * Fetches the next page of older rows: _page counts the pages already fetched below the newest
     * answer, plus one, and _lastTick is the Tick of the answer that paging started from.
     *
     * @return false when the request or the server failed
     */
    public final synchronized boolean fetchOld(String op, Map<String, String> params) {
        SharedPreferences prefs = getPreferences();
        int page = prefs.getInt("sync_page_" + cacheKey, 0) + 1;
        JSONObject result = request(op, params, prefs.getLong("sync_base_" + cacheKey, 0L), page);
        if (result == null) {
            return false;
        }

        store(params, result);
        prefs.edit()
                .putInt("sync_page_" + cacheKey, page)
                .putBoolean("sync_more_" + cacheKey, DensityUtil.getInt(result, "IsFinish", 1) == 0)
                .commit();
        return true;
    }

    /**
     * Whether the server holds older rows of this list that were not fetched yet, as its last
     * answer said. True before any answer.
     */
    public final synchronized boolean hasMore() {
        return getPreferences().getBoolean("sync_more_" + cacheKey, true);
    }

    /**
     * Returns the answer of a successful request, or null.
     */
    private JSONObject request(String op, Map<String, String> params, long lastTick, int page) {
        try {
            GatewayRequest request = new GatewayRequest(plugin, op);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    request.addParam(param.getKey(), param.getValue());
                }
            }
            request.addParam("_lastTick", String.valueOf(lastTick));
            if (page > 0) {
                request.addParam("_page", String.valueOf(page));
            }

            LoadResult result = ResponseHandler.parseResponse(request);
            // isFailed() marks an error. Only RetCode 1 carries the answer as data.
            if (!result.isFailed() && result.getData() instanceof JSONObject) {
                return (JSONObject) result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void store(Map<String, String> params, JSONObject result) {
        // Deletions run before the rows are saved, so a row in both lists stays.
        listener.delete(DensityUtil.getJSONArray(result, "Deleted"));
        listener.save(params, result);
    }

    private static SharedPreferences getPreferences() {
        return WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    }
}
