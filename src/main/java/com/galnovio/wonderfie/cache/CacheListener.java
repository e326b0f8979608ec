package com.galnovio.wonderfie.cache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The local table behind a {@link CacheLoader}. The loader calls these methods on its own thread
 * while it handles a server answer, in the order clear, delete, save.
 */
public interface CacheListener {

    /**
     * Called when the server's answer does not continue the rows already stored, so the stored rows
     * of this list are dropped before the new ones are saved. params are those of the request and
     * may be null.
     */
    void clear(Map<String, String> params);

    /**
     * Called with every successful answer. The rows to store are in the answer's "Rows" array.
     */
    void save(Map<String, String> params, JSONObject result);

    /**
     * Called with the answer's "Deleted" array: ids of rows removed on the server. Null when the
     * answer has none.
     */
    void delete(JSONArray ids);
}
