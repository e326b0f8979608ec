package com.galnovio.wonderfie.request;

import com.galnovio.wonderfie.cache.CacheRequest;
import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.network.GatewayRequest;

import java.util.Map;

/**
 * One cached gateway record: Fun=plugin, op=op, kept in the cache store as cacheType op.
 */
public final class RequestCache {

	/**
	 * Runs on the caller's thread; the request is registered with the screen (when one is given),
	 * which cancels it when it is destroyed. login sends the member's logininfo. Returns the record, from the
	 * cache or the server, or null when neither gives one.
	 */
	public static CacheResult load(BaseActivity act, boolean login, String op, String plugin,
			Map<String, String> params) {
		GatewayRequest api;
		try {
			api = new GatewayRequest(plugin, op, login);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			api.addParam(param.getKey(), param.getValue());
		}
		if (act != null) {
			act.onRequestStart(api);
		}
		CacheResult result;
		try {
			result = CacheRequest.newDetail(api, plugin, op).fetch();
		} finally {
			if (act != null) {
				act.onRequestFinish(api);
			}
		}
		return result.isSuccess() ? result : null;
	}

	/**
	 * Drops what the cache store holds for plugin and op.
	 */
	public static void clear(String plugin, String op) {
		new CacheRequest().removeCacheEntry(op, plugin);
	}

}
