package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.callback.ResultListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.network.ResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Load-more of one album's comments: reads the page after the cache's offset, asking the server
 * for older comments (commentOldList) only when the table cannot fill that page and the server
 * said it holds more. Each comment of the page goes to processResult on its own, oldest last; a
 * failed fetch gives one processResult with an error result.
 */
final class CommentPageLoader implements Runnable {
   final AlbumCommentCache owner;
   final String albumNbr;
   final Handler handler;
   final ResultListener<BookDetailHolder> listener;

   CommentPageLoader(AlbumCommentCache owner, String albumNbr, Handler handler,
         ResultListener<BookDetailHolder> listener) {
      this.owner = owner;
      this.albumNbr = albumNbr;
      this.handler = handler;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         int count = AlbumCommentCache.countComments(this.owner, this.albumNbr);
         Logger.log(this.getClass(), "next comment count:" + count);
         if(count < this.owner.pageSize && this.owner.getListener().hasMore()) {
            Map<String, String> map = new HashMap<>();
            map.put("AlbumNbr", this.albumNbr);
            this.owner.getListener().setCacheKey("bookcmt_mstr_" + this.albumNbr);
            if(!this.owner.getListener().fetchOld("commentOldList", map)) {
               this.post(null, ResponseHandler.unknownError());
               return;
            }
         }
         List<BookDetailHolder> list = this.owner.loadComments(this.albumNbr);
         AlbumCommentCache.updateHasMore(this.owner, list);
         this.post(list, new LoadResult(list));
      } catch (Exception e) {
         e.printStackTrace();
         this.post(null, ResponseHandler.unknownError());
      }
   }

   private void post(final List<BookDetailHolder> list, final LoadResult result) {
      if(this.handler == null) {
         return;
      }
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            if(list == null) {
               listener.processResult(0, null, result);
               return;
            }
            for(BookDetailHolder holder : list) {
               listener.processResult(0, holder, result);
            }
         }
      });
   }
}
