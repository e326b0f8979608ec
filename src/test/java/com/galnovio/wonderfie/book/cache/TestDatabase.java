package com.galnovio.wonderfie.book.cache;

import android.database.sqlite.SQLiteDatabase;

import com.galnovio.wonderfie.activities.DatabaseHelper;

/**
 * DatabaseHelper keeps its open database in a static instance, which Robolectric keeps from one
 * test to the next while each test gets new preferences, where the table versions are kept.
 * Dropping the book tables lets BookDao and TagDao make them anew, as on a fresh install.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void reset() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        for (String table : new String[] {"book_mstr", "book_tag_mstr", "book_tag_det", "booklike_mstr"}) {
            db.execSQL("drop table if exists " + table);
        }
    }
}
