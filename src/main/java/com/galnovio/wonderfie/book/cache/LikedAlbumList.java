/*
 * Caches the albums liked by the member fixed in the constructor in the local userbooklike_mstr
 * table and serves them in pages, newest userbooklike_added first. Each page attaches the album
 * owner's user, cached or built from the row, and passes stale or missing users to UserCache for
 * syncing. offset is the read cursor, reset by loadFirstPage and advanced by queryPage;
 * LikedAlbumLoader and LikedOlderPageLoader threads read pages here, fetch through the CacheLoader
 * from getSync and set hasMore.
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
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LikedAlbumList extends SqlHelper implements CacheListener {
   private final String category = "album";
   /**
    * Fixed per instance; every query, insert and delete uses it instead of the params passed in.
    */
   String memberNbr;
   /**
    * A page of exactly 30 rows makes the loaders set hasMore.
    */
   int pageSize = 30;
   private CacheLoader sync;
   /**
    * Rows already read, used as the next page's SQL offset and shared by every loader thread of
    * this instance.
    */
   int offset = 0;
   boolean hasMore = true;

   public LikedAlbumList(String memberNbr) {
      this.memberNbr = memberNbr;
   }

   // Number of rows already cached for the next page
   static int countNextPage(LikedAlbumList cache) {
      // Mirrors queryPage's filter, order, limit and offset but reads only ids, leaving offset
      // untouched.
      int count = 0;
      Cursor cursor = cache.query("userbooklike_mstr", "userbooklike_seq", "userbooklike_mem_seq=? order by userbooklike_added desc limit ? offset " + cache.offset, new String[]{cache.memberNbr, String.valueOf(cache.pageSize)});
      if(cursor != null) {
         count = cursor.getCount();
         cursor.close();
      }

      return count;
   }

   final synchronized CacheLoader getSync() {
      if(this.sync == null) {
         this.sync = new CacheLoader("album", this);
      }

      return this.sync;
   }

   /**
    * Returns null when no row matches, and otherwise advances offset by the rows read.
    */
   final List<Book> queryPage() {
      Cursor cursor = this.query("userbooklike_mstr", "*", "userbooklike_mem_seq=? order by userbooklike_added desc limit ? offset " + this.offset, new String[]{this.memberNbr, String.valueOf(this.pageSize)});
      List<Book> list;
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            list = new ArrayList<>();
            // Users to refresh, collected over the whole page and sent in one syncUsers call.
            ArrayList<User> usersToSync = new ArrayList<>();

            do {
               Book book = new Book();
               book.setSeq(cursor.getInt(cursor.getColumnIndex("userbooklike_seq")));
               book.setNbr(cursor.getString(cursor.getColumnIndex("userbooklike_nbr")));
               book.setShareImageUrl(cursor.getString(cursor.getColumnIndex("userbooklike_shareimageurl")));
               book.setTick(cursor.getLong(cursor.getColumnIndex("userbooklike_albumtick")));
               User user = new User();
               user.setUid(cursor.getString(cursor.getColumnIndex("userbooklike_user_nbr")));
               user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("userbooklike_user_tick")));
               // A new UserCache is created per row to look up the owner by the stored user
               // number.
               User owner = new UserCache().getUser(user.getUid());
               if(owner != null) {
                  // A newer stored tick means the cached user is stale: stored 2000 against cached
                  // 1500 queues the cached user, and the book still gets it.
                  if(user.getUpdateTime() > owner.getUpdateTime()) {
                     usersToSync.add(owner);
                  }
               } else {
                  // With no cached user, the one built from the row is queued and used for the
                  // book.
                  usersToSync.add(user);
                  owner = user;
               }

               book.setUser(owner);
               list.add(book);
            } while(cursor.moveToNext());

            new UserCache().syncUsers(null, usersToSync);
            this.offset += list.size();
         } else {
            list = null;
         }

         cursor.close();
      } else {
         list = null;
      }

      return list;
   }

   @Override
   protected final void onInit() {
      // Version 0 creates the table and records 100, the next pass finds no step and clears
      // stepApplied, and the pass after records 108; a stored 100 takes only the last two passes.
      int version = this.getVersion("userbooklike_mstr");
      // Upgrades step by step; a pass without any step records the final version
      boolean stepApplied = true;

      while(version < 108) {
         Logger.log(this.getClass(), "version:" + version);
         if(!stepApplied) {
            this.saveVersion(108, "userbooklike_mstr");
            break;
         }

         if(version < 100) {
            this.execSql((new StringBuffer()).append("create table IF NOT EXISTS userbooklike_mstr(userbooklike_seq INTEGER PRIMARY KEY AUTOINCREMENT,userbooklike_nbr varchar NOT NULL default '',userbooklike_mem_seq varchar NOT NULL default '',userbooklike_like_seq int NOT NULL default 0,userbooklike_added long NOT NULL default 0,userbooklike_shareimageurl varchar NOT NULL default '',userbooklike_albumtick long NOT NULL default 0,userbooklike_user_nbr varchar not null default '',userbooklike_user_tick long not null default 0)").toString());
            this.saveVersion(100, "userbooklike_mstr");
            stepApplied = true;
            version = 100;
            continue;
         }

         stepApplied = false;
      }

      DatabaseHelper.releaseMemory();
   }

   public final void refresh(ResultListener<Book> listener) {
      // Each call starts a new thread; the listener must not be null because its handler is read
      // here.
      new Thread(new LikedAlbumLoader(this, listener.getHandler(), listener)).start();
   }

   @Override
   public final void clear(Map<String, String> params) {
      // params is ignored; all rows of this instance's member are removed.
      this.delete2("userbooklike_mstr", "userbooklike_mem_seq=?", new String[]{this.memberNbr});
   }

   @Override
   public final void save(Map<String, String> params, JSONObject result) {
      // A row that fails is printed and skipped while the others are still inserted.
      if(result.has("Rows")) {
         try {
            JSONArray rows = result.getJSONArray("Rows");
            if(rows != null && rows.length() != 0) {
               int length = rows.length();

               for(int i = 0; i < length; ++i) {
                  try {
                     JSONObject row = rows.getJSONObject(i);
                     ContentValues values = new ContentValues();
                     values.put("userbooklike_mem_seq", this.memberNbr);
                     // LikeSeq defaults to 0 and is the value that delete matches.
                     values.put("userbooklike_like_seq", Integer.valueOf(DensityUtil.getInt(row, "LikeSeq", 0)));
                     values.put("userbooklike_nbr", DensityUtil.getString(row, "AlbumNbr", ""));
                     values.put("userbooklike_albumtick", Long.valueOf(DensityUtil.getLong(row, "AlbumTick")));
                     values.put("userbooklike_shareimageurl", DensityUtil.getString(row, "ShareImageUrl", ""));
                     values.put("userbooklike_added", Long.valueOf(DensityUtil.getLong(row, "added") * 1000L));
                     values.put("userbooklike_user_nbr", DensityUtil.getString(row, "UserNbr", ""));
                     // UserTick is multiplied by 1000 like added, so 5 is stored as 5000 before
                     // queryPage compares it with cached update times.
                     values.put("userbooklike_user_tick", Long.valueOf(DensityUtil.getLong(row, "UserTick") * 1000L));
                     this.insert2("userbooklike_mstr", values);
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
   public final void delete(JSONArray likeSeqs) {
      if(likeSeqs != null && likeSeqs.length() != 0) {
         // Two like numbers give "userbooklike_mem_seq=? and userbooklike_like_seq in (?,?)" with
         // the member first among the arguments.
         String where = "userbooklike_mem_seq=? and userbooklike_like_seq in (";
         List<String> args = new ArrayList<>();
         args.add(this.memberNbr);
         int length = likeSeqs.length();

         for(int i = 0; i < length; ++i) {
            try {
               args.add(likeSeqs.getString(i));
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

         this.delete2("userbooklike_mstr", where, args.toArray(new String[0]));
      }

   }

   /**
    * Resets the cursor to 0 so the newest page is read.
    */
   public final List<Book> loadFirstPage() {
      this.offset = 0;
      return this.queryPage();
   }

   public final void loadMore(ResultListener<Book> listener) {
      // Continues from the current offset on a new thread, which fetches older likes when the
      // cache holds less than a page.
      new Thread(new LikedOlderPageLoader(this, listener.getHandler(), listener)).start();
   }

   public final boolean isHasMore() {
      return this.hasMore;
   }
}
