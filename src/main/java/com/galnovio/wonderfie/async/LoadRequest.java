/*
 * Options object for AsyncLoader.load: a key and completed flag passed to the progress display, a
 * useCache flag deciding whether progress is shown and later dismissed, a forceReload flag
 * choosing worker-thread or inline execution, and an opaque data payload for execute.
 */
package com.galnovio.wonderfie.async;

public final class LoadRequest {
    private String key;
    private boolean useCache = false;
    /**
     * Defaults to false, so a request built without setForceReload runs execute synchronously on
     * the caller's thread.
     */
    private boolean forceReload = false;
    private boolean completed = false;
    private Object data;

    public LoadRequest() {
    }

    public LoadRequest(Object data) {
        this.data = data;
    }

    public final String getKey() {
        return key;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public final void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final void markCompleted() {
        this.completed = true;
    }

    public final Object getData() {
        return data;
    }

    public final boolean isUseCache() {
        return useCache;
    }

    public final boolean isForceReload() {
        return forceReload;
    }
}
