// Stands in for the device's media provider (authority "media", the tables behind
// MediaStore.Images / MediaStore.Video and their thumbnails), which Robolectric does not have.
// Rows live in an in-memory SQLite database; like the device's provider, an image or video row
// gets its bucket (bucket_id = hash of the lower-cased folder path, bucket_display_name = folder
// name) and date_modified (seconds) from its _data file when the inserter leaves them out.
// Not in the manifest: a run registers it with Robolectric.setupContentProvider(
// MediaStoreProvider.class, "media").
package com.galnovio.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public final class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
            + "title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, "
            + "bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, image_id INTEGER, "
            + "video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER, datetaken INTEGER, orientation INTEGER)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[] {"images", "image_thumbs", "video", "video_thumbs"}) {
                    db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/external/{images|video}/{media|thumbnails}[/id] */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        boolean thumbs = "thumbnails".equals(segments.get(2));
        if ("images".equals(segments.get(1))) {
            return thumbs ? "image_thumbs" : "images";
        }
        if ("video".equals(segments.get(1))) {
            return thumbs ? "video_thumbs" : "video";
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, withId(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (("images".equals(table) || "video".equals(table)) && data != null) {
            File file = new File(data);
            File folder = file.getParentFile();
            if (!row.containsKey("bucket_id") && folder != null) {
                row.put("bucket_id", folder.getPath().toLowerCase().hashCode());
            }
            if (!row.containsKey("bucket_display_name") && folder != null) {
                row.put("bucket_display_name", folder.getName());
            }
            if (!row.containsKey("date_modified")) {
                row.put("date_modified", file.lastModified() / 1000L);
            }
        }
        long id = helper.getWritableDatabase().insert(table, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), withId(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, withId(uri, selection), selectionArgs);
    }
}
