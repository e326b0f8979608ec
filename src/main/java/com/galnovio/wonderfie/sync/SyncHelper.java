package com.galnovio.wonderfie.sync;

import com.galnovio.wonderfie.cache.CacheRequest;
import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.network.GatewayRequest;

/**
 * Brings a cached server list (Fun=plugin, op) up to date in the cache store, page by page, or
 * drops it.
 */
public final class SyncHelper {

    private static final int PAGE_SIZE = 20;

    private SyncHelper() {
    }

    /**
     * Drops the cached entries and rows of the list.
     */
    public static void delete(String plugin, String op) {
        new CacheRequest().removeCacheEntry(op, plugin);
    }

    /**
     * Fetches every page of the list into the cache store, on the caller's thread; the requests
     * are registered with the screen when one is given. True when every page came (from the cache
     * or the server), false when one failed.
     */
    public static boolean deleteFromActivity(BaseActivity activity, String op, String plugin) {
        GatewayRequest api;
        try {
            api = new GatewayRequest(plugin, op, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (activity != null) {
            activity.onRequestStart(api);
        }
        try {
            CacheRequest request = CacheRequest.newList(api, plugin, op);
            request.setPageSize(PAGE_SIZE);
            for (int page = 0; ; page++) {
                if (page > 0) {
                    request.setPage(page);
                }
                CacheResult result = request.fetch();
                if (!result.isSuccess()) {
                    return false;
                }
                int rows = 0;
                while (result.next()) {
                    rows++;
                }
                // A short page is the last one.
                if (rows < PAGE_SIZE) {
                    return true;
                }
            }
        } finally {
            if (activity != null) {
                activity.onRequestFinish(api);
            }
        }
    }
}
