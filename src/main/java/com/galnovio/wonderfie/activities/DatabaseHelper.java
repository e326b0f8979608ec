package com.galnovio.wonderfie.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galnovio.wonderfie.WFApp;

/**
 * Opens the app's one SQLite database, shared by every table owner. The tables are created and
 * upgraded by the db.SqlHelper subclasses themselves (create table IF NOT EXISTS in onInit, with
 * their versions kept by SqlHelper.saveVersion), so this class holds no schema.
 */
public final class DatabaseHelper {

    private static final String DATABASE_NAME = "wonderfie.db";

    private static DatabaseHelper instance;

    private final SQLiteDatabase database;

    private DatabaseHelper() {
        database = WFApp.getInstance().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Opens the database on first use, which must come after WFApp.onCreate.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Frees the memory SQLite holds without needing it (page cache); called after each batch of
     * queries. The database stays open.
     */
    public static void releaseMemory() {
        SQLiteDatabase.releaseMemory();
    }
}
