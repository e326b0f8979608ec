/*
 * Refreshes a member's album list on a background thread. It first posts the cached first page,
 * then asks the shared CacheLoader for newer albums and posts either the re-read first page or a
 * no-update notice. Results reach the listener only through Runnables posted to the handler, and a
 * finish notice is posted last.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AlbumLoader implements Runnable {
   final Handler handler;
   final ResultListener listener;
   final String memberNbr;
   final AlbumList owner;

   AlbumLoader(AlbumList owner, Handler handler, String memberNbr, ResultListener listener) {
      this.owner = owner;
      this.handler = handler;
      this.memberNbr = memberNbr;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         // Without a handler the cached page is skipped, but the server fetch below still runs and
         // updates the table.
         if(this.handler != null) {
            this.newList();
         }

         this.newNews();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         // Runs after a normal end and after a caught exception, so onFinish comes after the other
         // notices even when the load fails.
         if(this.handler != null) {
            this.handler.post(new AlbumFinishNotice(this));
         }
      }
   }

   private void newList() {
      List<Book> list = this.owner.loadFirstPage(this.memberNbr);
      // A full page, such as 20 of 20 rows, sets hasMore; fewer rows or null clear it.
      if(list != null && list.size() == this.owner.pageSize) {
         this.owner.hasMore = true;
      } else {
         this.owner.hasMore = false;
      }

      this.handler.post(new AlbumListDelivery(this, list));
   }

   private void newNews() {
      Map<String, String> map = new HashMap<>();
      map.put("UserNbr", this.memberNbr);
      this.owner.getSync().setCacheKey("userbook_mstr_" + this.memberNbr);
      if(!this.owner.getSync().fetchNew("albumNewList", map)) {
         if(this.handler != null) {
            this.handler.post(new AlbumNoUpdateNotice(this));
         }
      } else {
         List<Book> list = this.owner.loadFirstPage(this.memberNbr);
         if(list != null && list.size() == this.owner.pageSize) {
            this.owner.hasMore = true;
         } else {
            this.owner.hasMore = false;
         }

         // A short page after a fetch does not end the list; hasMore then comes from the
         // CacheLoader.
         if(!this.owner.hasMore) {
            this.owner.hasMore = this.owner.getSync().hasMore();
         }

         if(this.handler != null) {
            this.handler.post(new AlbumUpdateDelivery(this, list));
         }

      }
   }
}
