package com.galnovio.wonderfie.util;

import android.database.SQLException;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The database setup shipped in db.json: a JSON array of SQL statements, for example
 * ["create table if not exists ..."]. load keeps them and refresh runs them on the app database.
 * Both run at every start (gwhome.CacheCleanTask), so each statement must be repeatable.
 */
public final class DbConfigManager {

    private static DbConfigManager instance;

    private final List<String> statements = new ArrayList<String>();

    private DbConfigManager() {
    }

    public static synchronized DbConfigManager getInstance() {
        if (instance == null) {
            instance = new DbConfigManager();
        }
        return instance;
    }

    /**
     * Replaces the kept statements with those of json. Null (no db.json) or text that is not a
     * JSON array of strings keeps none.
     */
    public synchronized void load(String json) {
        statements.clear();
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                statements.add(array.getString(i));
            }
        } catch (JSONException e) {
            statements.clear();
            Logger.error(DbConfigManager.class, "bad db.json: " + e.getMessage());
        }
    }

    /**
     * Runs the kept statements in order. A failing statement is logged and the rest still run.
     */
    public synchronized void refresh() {
        for (String sql : statements) {
            try {
                DatabaseHelper.getInstance().getDatabase().execSQL(sql);
                Logger.d(DbConfigManager.class, sql);
            } catch (SQLException e) {
                Logger.error(DbConfigManager.class, sql + ": " + e.getMessage());
            }
        }
    }
}
