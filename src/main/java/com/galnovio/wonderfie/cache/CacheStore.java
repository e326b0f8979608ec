package com.galnovio.wonderfie.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server replies cached by {@link CacheRequest}, kept in the app's one database:
 * <ul>
 * <li>cp_list_request_mstr: one row per LIST request (uniqueRequest is the request's unique key)
 * with its tick and expiry.</li>
 * <li>cp_detail_request_mstr: one row per DETAIL request with the record's key and data (the JSON
 * array of its values in column order), tick and expiry.</li>
 * <li>cp_dict_mstr: the dictionary of each plugin and cacheType, one row per entry: "version",
 * "isDetail", "isIncrement", "loginRequired" ("1" is on) and "columns", a JSON array whose entries
 * are arrays with the column name first.</li>
 * <li>cp_inform_mstr: the informs of cache/inform until a handler has recorded them.</li>
 * <li>cp_record_&lt;plugin&gt;_&lt;cacheType&gt;: the rows of the LIST requests of that type, with
 * one column per dictionary column, so callers can filter and order by those names. Each new
 * dictionary makes it anew.</li>
 * </ul>
 * Each row of a LIST answer's "Data" is an object {"Key": int, "Data": [values in column order]};
 * "Deleted" is a JSON array of keys. Expire counts seconds from the time the answer is stored.
 */
public final class CacheStore extends SqlHelper {

    public static final String COLUMN_TICK = "tick";

    public static final String COLUMN_DATA = "data";

    public static final String COLUMN_KEY = "key";

    private static final String COLUMN_REQUEST = "uniqueRequest";

    private static final String COLUMN_PLUGIN = "plugin";

    private static final String COLUMN_CACHE_TYPE = "cacheType";

    private static final String COLUMN_EXPIRE = "expire";

    private static final String TABLE_LIST = "cp_list_request_mstr";

    private static final String TABLE_DETAIL = "cp_detail_request_mstr";

    private static final String TABLE_DICT = "cp_dict_mstr";

    private static final String TABLE_INFORM = "cp_inform_mstr";

    /** Own columns of a record table, named apart from any dictionary column. */
    private static final String RECORD_REQUEST = "cp_uniqueRequest";

    private static final String RECORD_KEY = "cp_key";

    private static final String VERSION_NAME = "cp_cache";

    private static CacheStore instance;

    /**
     * Held around every use of the cache tables; CacheRequest takes it around its own update.
     */
    final Lock lock = new ReentrantLock();

    private CacheStore() {
        super();
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    @Override
    protected void onInit() {
        if (getVersion(VERSION_NAME) < 100) {
            execSql("create table IF NOT EXISTS " + TABLE_LIST + "("
                    + COLUMN_REQUEST + " varchar PRIMARY KEY,"
                    + COLUMN_PLUGIN + " varchar NOT NULL default '',"
                    + COLUMN_CACHE_TYPE + " varchar NOT NULL default '',"
                    + COLUMN_TICK + " int NOT NULL default 0,"
                    + COLUMN_EXPIRE + " int NOT NULL default 0)");
            execSql("create table IF NOT EXISTS " + TABLE_DETAIL + "("
                    + COLUMN_REQUEST + " varchar PRIMARY KEY,"
                    + COLUMN_PLUGIN + " varchar NOT NULL default '',"
                    + COLUMN_CACHE_TYPE + " varchar NOT NULL default '',"
                    + COLUMN_KEY + " int NOT NULL default 0,"
                    + COLUMN_DATA + " varchar NOT NULL default '',"
                    + COLUMN_TICK + " int NOT NULL default 0,"
                    + COLUMN_EXPIRE + " int NOT NULL default 0)");
            execSql("create table IF NOT EXISTS " + TABLE_DICT + "("
                    + COLUMN_PLUGIN + " varchar NOT NULL,"
                    + COLUMN_CACHE_TYPE + " varchar NOT NULL,"
                    + "name varchar NOT NULL,"
                    + "value varchar NOT NULL default '',"
                    + "PRIMARY KEY(" + COLUMN_PLUGIN + "," + COLUMN_CACHE_TYPE + ",name))");
            execSql("create table IF NOT EXISTS " + TABLE_INFORM + "("
                    + "informSeq INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_PLUGIN + " varchar NOT NULL default '',"
                    + COLUMN_CACHE_TYPE + " varchar NOT NULL default '',"
                    + "param varchar NOT NULL default '',"
                    + "handled int NOT NULL default 0)");
            saveVersion(100, VERSION_NAME);
        }
        DatabaseHelper.releaseMemory();
    }

    /**
     * An entry of the dictionary of cacheType and plugin; null when no dictionary holds it.
     */
    public String getSetting(String name, String cacheType, String plugin) {
        lock.lock();
        try {
            return readString("select value from " + TABLE_DICT + " where " + COLUMN_PLUGIN
                    + "=? and " + COLUMN_CACHE_TYPE + "=? and name=?",
                    new String[] { plugin, cacheType, name });
        } finally {
            lock.unlock();
        }
    }

    /**
     * The dictionary's "columns", or null when it has none.
     */
    public JSONArray getColumns(String cacheType, String plugin) {
        String text = getSetting("columns", cacheType, plugin);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the dictionary of cacheType and plugin with the entries of dict, and makes their
     * record table anew with its columns.
     */
    public void saveDict(JSONObject dict, String plugin, String cacheType) {
        lock.lock();
        try {
            delete2(TABLE_DICT, COLUMN_PLUGIN + "=? and " + COLUMN_CACHE_TYPE + "=?",
                    new String[] { plugin, cacheType });
            if (dict != null) {
                Iterator<String> names = dict.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_PLUGIN, plugin);
                    values.put(COLUMN_CACHE_TYPE, cacheType);
                    values.put("name", name);
                    values.put("value", String.valueOf(dict.opt(name)));
                    insert2(TABLE_DICT, values);
                }
            }
            execSql("drop table IF EXISTS " + quote(recordTable(plugin, cacheType)));
            createRecordTable(plugin, cacheType);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets the entry name in every stored dictionary that has it.
     */
    public void putDictValue(String name, String value) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);
            update2(TABLE_DICT, values, "name=?", new String[] { name });
        } finally {
            lock.unlock();
        }
    }

    /**
     * The given column of the request stored under uniqueKey, LIST or DETAIL; "0" when none is.
     */
    public String getLastTick(String column, String uniqueKey) {
        lock.lock();
        try {
            String tick = readString("select " + column + " from " + TABLE_LIST + " where "
                    + COLUMN_REQUEST + "=? union all select " + column + " from " + TABLE_DETAIL
                    + " where " + COLUMN_REQUEST + "=?", new String[] { uniqueKey, uniqueKey });
            return tick == null ? "0" : tick;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The given column of the DETAIL request stored under uniqueKey; null when none is.
     */
    public String getRequestValue(String column, String uniqueKey) {
        lock.lock();
        try {
            return readString("select " + column + " from " + TABLE_DETAIL + " where "
                    + COLUMN_REQUEST + "=?", new String[] { uniqueKey });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the rows of a LIST answer under uniqueKey. Without incremental they replace the
     * entry's rows, tick and expiry. With incremental a row replaces the stored row of the same
     * key, and tick and expiry stay until the increment finishes (an entry made here starts
     * expired, with tick 0).
     */
    public void saveList(String uniqueKey, String plugin, String cacheType, JSONArray rows,
            long expire, long tick, boolean incremental) {
        lock.lock();
        SQLiteDatabase database = null;
        try {
            database = DatabaseHelper.getInstance().getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COLUMN_REQUEST, uniqueKey);
            values.put(COLUMN_PLUGIN, plugin);
            values.put(COLUMN_CACHE_TYPE, cacheType);
            String table = quote(recordTable(plugin, cacheType));
            List<String> columns = createRecordTable(plugin, cacheType);
            if (incremental) {
                database.insertWithOnConflict(TABLE_LIST, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                values.put(COLUMN_TICK, tick);
                values.put(COLUMN_EXPIRE, expireTime(expire));
                replace2(TABLE_LIST, values);
                delete2(table, RECORD_REQUEST + "=?", new String[] { uniqueKey });
            }

            StringBuilder sql = new StringBuilder("insert into ").append(table).append("(")
                    .append(RECORD_REQUEST).append(",").append(RECORD_KEY);
            StringBuilder marks = new StringBuilder("?,?");
            for (String column : columns) {
                sql.append(",").append(quote(column));
                marks.append(",?");
            }
            sql.append(") values (").append(marks).append(")");

            int count = rows == null ? 0 : rows.length();
            for (int i = 0; i < count; ++i) {
                JSONObject row = rows.getJSONObject(i);
                int key = DensityUtil.getInt(row, "Key", 0);
                if (incremental) {
                    delete2(table, RECORD_REQUEST + "=? and " + RECORD_KEY + "=?",
                            new String[] { uniqueKey, String.valueOf(key) });
                }
                JSONArray data = DensityUtil.getJSONArray(row, "Data");
                Object[] args = new Object[columns.size() + 2];
                args[0] = uniqueKey;
                args[1] = key;
                for (int c = 0; c < columns.size(); ++c) {
                    args[c + 2] = data == null ? null : bindValue(data.opt(c));
                }
                database.execSQL(sql.toString(), args);
            }
            database.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            lock.unlock();
        }
    }

    /**
     * Stores a DETAIL answer under uniqueKey, replacing the one stored before.
     */
    public void saveDetail(String uniqueKey, String plugin, String cacheType, int key, String data,
            long expire, long tick) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_REQUEST, uniqueKey);
            values.put(COLUMN_PLUGIN, plugin);
            values.put(COLUMN_CACHE_TYPE, cacheType);
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_DATA, data);
            values.put(COLUMN_TICK, tick);
            values.put(COLUMN_EXPIRE, expireTime(expire));
            replace2(TABLE_DETAIL, values);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the rows whose keys are in ids (a JSON array) from the LIST entry uniqueKey.
     */
    public void deleteRecords(String ids, String uniqueKey, String cacheType, String plugin) {
        lock.lock();
        try {
            String table = recordTable(plugin, cacheType);
            if (!hasTable(table)) {
                return;
            }
            JSONArray keys = new JSONArray(ids);
            for (int i = 0; i < keys.length(); ++i) {
                delete2(quote(table), RECORD_REQUEST + "=? and " + RECORD_KEY + "=?",
                        new String[] { uniqueKey, keys.getString(i) });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Makes the LIST entry uniqueKey expire expire seconds from now.
     */
    public void setListExpire(long expire, String uniqueKey) {
        setExpire(TABLE_LIST, expire, uniqueKey);
    }

    /**
     * Makes the DETAIL entry uniqueKey expire expire seconds from now.
     */
    public void setDetailExpire(long expire, String uniqueKey) {
        setExpire(TABLE_DETAIL, expire, uniqueKey);
    }

    public boolean hasListCache(String uniqueKey) {
        return hasRequest(TABLE_LIST, uniqueKey);
    }

    public boolean hasDetailCache(String uniqueKey) {
        return hasRequest(TABLE_DETAIL, uniqueKey);
    }

    /**
     * True also when no LIST entry is stored under uniqueKey.
     */
    public boolean isListExpired(String uniqueKey) {
        return isExpired(TABLE_LIST, uniqueKey);
    }

    /**
     * True also when no DETAIL entry is stored under uniqueKey.
     */
    public boolean isDetailExpired(String uniqueKey) {
        return isExpired(TABLE_DETAIL, uniqueKey);
    }

    /**
     * The rows of the LIST entry uniqueKey in the order they were stored.
     */
    public List<Map<String, Object>> getRows(String uniqueKey, String cacheType, String plugin) {
        return readRows(plugin, cacheType, RECORD_REQUEST + "=? order by rowid",
                new String[] { uniqueKey });
    }

    /**
     * The rows of every LIST entry of cacheType and plugin that match where, an SQL condition
     * over the dictionary columns that may end with an order by.
     */
    public List<Map<String, Object>> loadRows(String where, String cacheType, String plugin) {
        return readRows(plugin, cacheType, where, null);
    }

    /**
     * Drops the LIST and DETAIL entries of cacheType and plugin; their rows stay.
     */
    public void clearRequests(String cacheType, String plugin) {
        lock.lock();
        try {
            String[] args = new String[] { cacheType, plugin };
            String where = COLUMN_CACHE_TYPE + "=? and " + COLUMN_PLUGIN + "=?";
            delete2(TABLE_LIST, where, args);
            delete2(TABLE_DETAIL, where, args);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops every row of the LIST entries of cacheType and plugin.
     */
    public void clearRecords(String cacheType, String plugin) {
        lock.lock();
        try {
            String table = recordTable(plugin, cacheType);
            if (hasTable(table)) {
                delete2(quote(table), null, null);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the entries of cacheType and plugin and their rows; the dictionary stays.
     */
    public void removeCache(String cacheType, String plugin) {
        lock.lock();
        try {
            clearRequests(cacheType, plugin);
            clearRecords(cacheType, plugin);
        } finally {
            lock.unlock();
        }
    }

    public void addInform(String plugin, String cacheType, String param) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PLUGIN, plugin);
            values.put(COLUMN_CACHE_TYPE, cacheType);
            values.put("param", param);
            insert2(TABLE_INFORM, values);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The informs not recorded yet, oldest first, each with "Plugin", "cacheType" and "Param".
     */
    public List<Map<String, Object>> getInforms() {
        List<Map<String, Object>> informs = new ArrayList<Map<String, Object>>();
        lock.lock();
        try {
            Cursor cursor = query(TABLE_INFORM, COLUMN_PLUGIN + "," + COLUMN_CACHE_TYPE + ",param",
                    "handled=0 order by informSeq", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> inform = new HashMap<String, Object>();
                    inform.put("Plugin", cursor.getString(0));
                    inform.put("cacheType", cursor.getString(1));
                    inform.put("Param", cursor.getString(2));
                    informs.add(inform);
                }
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
        return informs;
    }

    /**
     * Records that the informs of plugin and cacheType were handled: they are no longer passed to
     * the handlers, and {@link #purge()} drops them.
     */
    public void setValue(String plugin, String cacheType) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("handled", 1);
            update2(TABLE_INFORM, values, COLUMN_PLUGIN + "=? and " + COLUMN_CACHE_TYPE + "=?",
                    new String[] { plugin, cacheType });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the informs that were recorded as handled.
     */
    public void purge() {
        lock.lock();
        try {
            delete2(TABLE_INFORM, "handled=1", null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Lets SQLite free the memory it holds after a batch of writes.
     */
    public void flush() {
        DatabaseHelper.releaseMemory();
    }

    private void setExpire(String table, long expire, String uniqueKey) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EXPIRE, expireTime(expire));
            update2(table, values, COLUMN_REQUEST + "=?", new String[] { uniqueKey });
        } finally {
            lock.unlock();
        }
    }

    private boolean hasRequest(String table, String uniqueKey) {
        lock.lock();
        try {
            return readString("select " + COLUMN_REQUEST + " from " + table + " where "
                    + COLUMN_REQUEST + "=?", new String[] { uniqueKey }) != null;
        } finally {
            lock.unlock();
        }
    }

    private boolean isExpired(String table, String uniqueKey) {
        lock.lock();
        try {
            String expire = readString("select " + COLUMN_EXPIRE + " from " + table + " where "
                    + COLUMN_REQUEST + "=?", new String[] { uniqueKey });
            return expire == null || Long.parseLong(expire) <= System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each row holds "key" (Integer) and "data", the values of the dictionary columns in order.
     * Empty when the type has no record table yet.
     */
    private List<Map<String, Object>> readRows(String plugin, String cacheType, String where,
            String[] args) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        lock.lock();
        try {
            String table = recordTable(plugin, cacheType);
            if (!hasTable(table)) {
                return rows;
            }
            Cursor cursor = query(quote(table), "*", where, args);
            if (cursor != null) {
                int keyIndex = cursor.getColumnIndex(RECORD_KEY);
                int requestIndex = cursor.getColumnIndex(RECORD_REQUEST);
                while (cursor.moveToNext()) {
                    List<Object> data = new ArrayList<Object>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        if (i != keyIndex && i != requestIndex) {
                            data.add(readValue(cursor, i));
                        }
                    }
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("key", cursor.getInt(keyIndex));
                    row.put("data", data);
                    rows.add(row);
                }
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
        DatabaseHelper.releaseMemory();
        return rows;
    }

    /**
     * Creates the record table of cacheType and plugin from the dictionary's columns unless it
     * exists; returns those column names.
     */
    private List<String> createRecordTable(String plugin, String cacheType) {
        List<String> columns = new ArrayList<String>();
        JSONArray columnsJson = getColumns(cacheType, plugin);
        StringBuilder sql = new StringBuilder("create table IF NOT EXISTS ")
                .append(quote(recordTable(plugin, cacheType))).append("(")
                .append(RECORD_REQUEST).append(" varchar NOT NULL,")
                .append(RECORD_KEY).append(" int NOT NULL default 0");
        for (int i = 0; columnsJson != null && i < columnsJson.length(); ++i) {
            JSONArray column = columnsJson.optJSONArray(i);
            String name = column == null ? null : column.optString(0, null);
            if (name != null) {
                columns.add(name);
                // No type, so each value keeps the type it had in the answer.
                sql.append(",").append(quote(name));
            }
        }
        execSql(sql.append(")").toString());
        return columns;
    }

    private static String recordTable(String plugin, String cacheType) {
        return "cp_record_" + plugin + "_" + cacheType;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static boolean hasTable(String table) {
        return readString("select name from sqlite_master where type='table' and name=?",
                new String[] { table }) != null;
    }

    private static String readString(String sql, String[] args) {
        String value = null;
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    private static long expireTime(long expireSeconds) {
        return System.currentTimeMillis() + expireSeconds * 1000L;
    }

    /**
     * Numbers and text are bound as they are; JSON null as NULL; anything else as its JSON text.
     */
    private static Object bindValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value.toString();
    }

    private static Object readValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
        case Cursor.FIELD_TYPE_NULL:
            return JSONObject.NULL;
        case Cursor.FIELD_TYPE_INTEGER:
            return cursor.getLong(index);
        case Cursor.FIELD_TYPE_FLOAT:
            return cursor.getDouble(index);
        default:
            return cursor.getString(index);
        }
    }
}
