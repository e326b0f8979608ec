/*
 * Outcomes a cache request reports, from cache hits to server and network failures.
 */
package com.galnovio.wonderfie.cache;

public enum CacheStatus {
		useCache, useCacheNeedRefresh, dictExpire, requestSuccess, requestFailed, needLogin, permissionDeny, connectFailed, kickOut, serverFailed, keepLocalCache, incrementNotFinish, incrementFinish
}
