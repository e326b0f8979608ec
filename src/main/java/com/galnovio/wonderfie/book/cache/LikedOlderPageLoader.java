/*
 * Loads the next page of liked albums on a background thread. If fewer than pageSize cached rows
 * lie past offset, it fetches older likes through the CacheLoader, then posts the read page to
 * onUpdate on success or posts onNoUpdate on failure. A full cached page is read and posted to
 * onList without any fetch, and onFinish is posted last.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LikedOlderPageLoader implements Runnable {
   final Handler handler;
   final ResultListener listener;
   final LikedAlbumList owner;

   LikedOlderPageLoader(LikedAlbumList owner, Handler handler, ResultListener listener) {
      this.owner = owner;
      this.handler = handler;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         int count = LikedAlbumList.countNextPage(this.owner);
         Logger.log(this.getClass(), "next list count:" + count);
         // the server is asked only when the cache can't fill the next page
         if(count < this.owner.pageSize) {
            Map<String, String> map = new HashMap<>();
            map.put("UserNbr", this.owner.memberNbr);
            this.owner.getSync().setCacheKey("userbooklike_mstr_" + this.owner.memberNbr);
            if(!this.owner.getSync().fetchOld("likeOldList", map)) {
               if(this.handler != null) {
                  this.handler.post(new OlderNoMoreNotice(this));
               }
            } else {
               // After a fetch, hasMore comes from the CacheLoader, not from the number of rows
               // read.
               this.owner.hasMore = this.owner.getSync().hasMore();
               // queryPage moves offset past the rows it returns, so the following call reads the
               // next page.
               List<Book> list = this.owner.queryPage();
               if(this.handler != null) {
                  this.handler.post(new OlderPageDelivery(this, list));
               }
            }
         } else {
            this.owner.hasMore = true;
            List<Book> list = this.owner.queryPage();
            if(this.handler != null) {
               this.handler.post(new OlderFinalDelivery(this, list));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         // Posted after a caught exception too, so the listener's onFinish still runs.
         if(this.handler != null) {
            this.handler.post(new OlderFinishNotice(this));
         }
      }
   }
}
