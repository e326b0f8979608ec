/*
 * Loads the next page of a member's albums on a background thread. When the cache holds fewer than
 * pageSize rows past the current offset, it asks the shared CacheLoader for older albums and then
 * reads the page; otherwise it reads the page from the cache alone. Each path posts a delivery or
 * notice to the handler, and a finish notice is posted last.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AlbumOlderLoader implements Runnable {
   final Handler handler;
   final ResultListener listener;
   final String memberNbr2;
   final AlbumList owner;

   AlbumOlderLoader(AlbumList owner, String memberNbr, Handler handler, ResultListener listener) {
      this.owner = owner;
      this.memberNbr2 = memberNbr;
      this.handler = handler;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         int count = AlbumList.countNextPage(this.owner, this.memberNbr2);
         Logger.log(this.getClass(), "next list count:" + count);
         // the server is asked only when the cache can't fill the next page
         if(count < this.owner.pageSize) {
            Map<String, String> map = new HashMap<>();
            map.put("UserNbr", this.memberNbr2);
            this.owner.getSync().setCacheKey("userbook_mstr_" + this.memberNbr2);
            if(!this.owner.getSync().fetchOld("albumOldList", map)) {
               if(this.handler != null) {
                  this.handler.post(new AlbumOlderNoMoreNotice(this));
               }
            } else {
               // After a fetch, hasMore comes from the CacheLoader, not from the page size.
               this.owner.hasMore = this.owner.getSync().hasMore();
               // queryPage advances offset, so the next loadMore starts after this page.
               List<Book> list = this.owner.queryPage(this.memberNbr2);
               if(this.handler != null) {
                  this.handler.post(new AlbumOlderPageDelivery(this, list));
               }
            }
         } else {
            // A full cached page means more may follow.
            this.owner.hasMore = true;
            List<Book> list = this.owner.queryPage(this.memberNbr2);
            if(this.handler != null) {
               this.handler.post(new AlbumOlderFinalDelivery(this, list));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         // Also runs after a caught exception, so the finish notice is still sent.
         if(this.handler != null) {
            this.handler.post(new AlbumOlderFinishNotice(this));
         }
      }
   }
}
