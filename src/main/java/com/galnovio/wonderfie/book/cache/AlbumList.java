/*
 * Caches a member's albums in the local userbook_mstr table and serves them page by page, newest
 * userbook_added first. The offset field is the read cursor: loadFirstPage resets it, queryPage
 * advances it and countNextPage only reads it. refresh and loadMore start threads running
 * AlbumLoader or AlbumOlderLoader, which read pages here, fetch through the shared CacheLoader
 * from getSync and set hasMore. That CacheLoader calls back save, clear and delete to change the
 * table.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumList extends SqlHelper implements CacheListener {
   private final String category = "album";
   /**
    * Loaders treat a page of exactly this many rows as a sign that more may follow.
    */
   int pageSize = 20;
   private CacheLoader sync;
   /**
    * Rows already read for the current member, used as the next page's SQL offset and shared by
    * every loader thread started from this object.
    */
   int offset = 0;
   boolean hasMore = true;

   // Number of rows already cached for the next page
   static int countNextPage(AlbumList cache, String memberNbr) {
      // Uses the same filter, order, limit and offset as queryPage but reads only ids, so the
      // count is at most pageSize and offset is unchanged.
      int count = 0;
      Cursor cursor = cache.query("userbook_mstr", "userbook_seq", "userbook_mem_seq=? order by userbook_added desc limit ? offset " + cache.offset, new String[]{String.valueOf(memberNbr), String.valueOf(cache.pageSize)});
      if(cursor != null) {
         count = cursor.getCount();
         cursor.close();
      }

      return count;
   }

   /**
    * Returns null, not an empty list, when no row matches.
    */
   final List<Book> queryPage(String memberNbr) {
      List<Book> list = null;
      Cursor cursor = this.query("userbook_mstr", "*", "userbook_mem_seq=? order by userbook_added desc limit ? offset " + this.offset, new String[]{String.valueOf(memberNbr), String.valueOf(this.pageSize)});
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            list = new ArrayList<>();

            do {
               Book book = new Book();
               book.setSeq(cursor.getInt(cursor.getColumnIndex("userbook_seq")));
               book.setNbr(cursor.getString(cursor.getColumnIndex("userbook_nbr")));
               book.setShareImageUrl(cursor.getString(cursor.getColumnIndex("userbook_shareimageurl")));
               book.setTick(cursor.getLong(cursor.getColumnIndex("userbook_albumtick")));
               list.add(book);
            } while(cursor.moveToNext());

            // Advances the cursor by the rows read, so offset 20 with 7 rows becomes 27 and the
            // next call continues after them.
            this.offset += list.size();
         }

         cursor.close();
      }

      return list;
   }

   /**
    * Creates the CacheLoader once, under this object's lock, because several loader threads may
    * ask for it at the same time.
    */
   final synchronized CacheLoader getSync() {
      if(this.sync == null) {
         this.sync = new CacheLoader("album", this);
      }

      return this.sync;
   }

   public final List<Book> loadFirstPage(String memberNbr) {
      this.offset = 0;
      return this.queryPage(memberNbr);
   }

   @Override
   protected final void onInit() {
      // Version 0 creates the table and records 100; the next pass finds no step and clears
      // stepApplied; the pass after that records 108. A stored 100 takes only the last two passes,
      // and 108 skips the loop.
      int version = this.getVersion("userbook_mstr");
      // Upgrades step by step; a pass without any step records the final version
      boolean stepApplied = true;

      while(version < 108) {
         Logger.log(this.getClass(), "version:" + version);
         if(!stepApplied) {
            this.saveVersion(108, "userbook_mstr");
            break;
         }

         if(version < 100) {
            this.execSql((new StringBuffer()).append("create table IF NOT EXISTS userbook_mstr(userbook_seq INTEGER PRIMARY KEY AUTOINCREMENT,userbook_nbr varchar NOT NULL default '',userbook_mem_seq varchar NOT NULL default '',userbook_added long NOT NULL default 0,userbook_shareimageurl varchar NOT NULL default '',userbook_albumtick long NOT NULL default 0)").toString());
            this.saveVersion(100, "userbook_mstr");
            stepApplied = true;
            version = 100;
            continue;
         }

         stepApplied = false;
      }

      DatabaseHelper.releaseMemory();
   }

   public final void refresh(String memberNbr, ResultListener<Book> listener) {
      // Each call starts a new thread; the listener must not be null, since its handler is read
      // here.
      new Thread(new AlbumLoader(this, listener.getHandler(), memberNbr, listener)).start();
   }

   @Override
   public final void clear(Map<String, String> params) {
      // The UserNbr entry must be present in params.
      this.delete2("userbook_mstr", "userbook_mem_seq=?", new String[]{params.get("UserNbr").toString()});
   }

   @Override
   public final void save(Map<String, String> params, JSONObject result) {
      // A row that fails to convert or insert is printed and skipped, and the remaining rows are
      // still stored.
      if(result.has("Rows")) {
         try {
            JSONArray rows = result.getJSONArray("Rows");
            if(rows != null && rows.length() != 0) {
               String memberNbr = params.get("UserNbr").toString();
               int length = rows.length();

               for(int i = 0; i < length; ++i) {
                  try {
                     JSONObject row = rows.getJSONObject(i);
                     ContentValues values = new ContentValues();
                     values.put("userbook_mem_seq", memberNbr);
                     values.put("userbook_nbr", DensityUtil.getString(row, "AlbumNbr", ""));
                     values.put("userbook_albumtick", Long.valueOf(DensityUtil.getLong(row, "AlbumTick")));
                     values.put("userbook_shareimageurl", DensityUtil.getString(row, "ShareImageUrl", ""));
                     // added is multiplied by 1000, so 1500 is stored as 1500000; pages are
                     // ordered by this column.
                     values.put("userbook_added", Long.valueOf(DensityUtil.getLong(row, "added") * 1000L));
                     this.insert2("userbook_mstr", values);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         } catch (Exception e) {
            // a response without readable rows is ignored
         }
      }

   }

   @Override
   public final void delete(JSONArray albumNbrs) {
      if(albumNbrs != null && albumNbrs.length() != 0) {
         // Three numbers give "userbook_nbr in (?,?,?)" with the numbers as the arguments.
         String where = "userbook_nbr in (";
         List<String> args = new ArrayList<>();
         int length = albumNbrs.length();

         for(int i = 0; i < length; ++i) {
            try {
               args.add(albumNbrs.getString(i));
               where = where + "?";
               if(i != length - 1) {
                  where = where + ",";
               } else {
                  where = where + ")";
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         // There is no member clause, so matching rows of every member are removed.
         this.delete2("userbook_mstr", where, args.toArray(new String[0]));
      }

   }

   public final void loadMore(String memberNbr, ResultListener<Book> listener) {
      // Continues from the current offset on a new thread.
      new Thread(new AlbumOlderLoader(this, memberNbr, listener.getHandler(), listener)).start();
   }

   public final boolean isHasMore() {
      return this.hasMore;
   }
}
