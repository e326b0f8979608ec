/*
 * Refreshes the liked-album list on a background thread: it posts the cached first page, then
 * fetches newer likes through the shared CacheLoader and posts either the re-read first page or a
 * no-update notice. hasMore on the owner is set after each read, and a finish notice is posted to
 * the handler last, even after a caught exception.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LikedAlbumLoader implements Runnable {
   final Handler handler;
   final ResultListener listener;
   final LikedAlbumList owner;

   LikedAlbumLoader(LikedAlbumList owner, Handler handler, ResultListener listener) {
      this.owner = owner;
      this.handler = handler;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         // With no handler the cached page is not read, but the fetch still runs and updates the
         // table.
         if(this.handler != null) {
            this.likedList();
         }

         this.likedNew();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         if(this.handler != null) {
            this.handler.post(new LikedFinishNotice(this));
         }
      }
   }

   private void likedList() {
      List<Book> list = this.owner.loadFirstPage();
      // With pageSize 30, a page of 30 rows sets hasMore, while 29 rows or null clear it.
      if(list != null && list.size() == this.owner.pageSize) {
         this.owner.hasMore = true;
      } else {
         this.owner.hasMore = false;
      }

      this.handler.post(new LikedListDelivery(this, list));
   }

   private void likedNew() {
      Map<String, String> map = new HashMap<>();
      map.put("UserNbr", this.owner.memberNbr);
      this.owner.getSync().setCacheKey("userbooklike_mstr_" + this.owner.memberNbr);
      if(!this.owner.getSync().fetchNew("likeNewList", map)) {
         if(this.handler != null) {
            this.handler.post(new LikedNoUpdateNotice(this));
         }
      } else {
         List<Book> list = this.owner.loadFirstPage();
         if(list != null && list.size() == this.owner.pageSize) {
            this.owner.hasMore = true;
         } else {
            this.owner.hasMore = false;
         }

         // A short page after a successful fetch falls back to the CacheLoader's own hasMore.
         if(!this.owner.hasMore) {
            this.owner.hasMore = this.owner.getSync().hasMore();
         }

         if(this.handler != null) {
            this.handler.post(new LikedUpdateDelivery(this, list));
         }

      }
   }
}
