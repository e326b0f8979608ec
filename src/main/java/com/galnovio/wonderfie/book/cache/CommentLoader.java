/*
 * Refreshes an album's comments on a background thread in two steps: post the cached list when a
 * handler exists, then fetch newer comments through the owner's getListener object and post either
 * the reloaded list or a no-update notice. A finish notice is posted to the handler last, after
 * success or after a caught exception.
 */
package com.galnovio.wonderfie.book.cache;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.callback.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CommentLoader implements Runnable {
   final AlbumCommentCache owner;
   final Handler handler;
   final String albumNbr;
   final ResultListener listener;

   CommentLoader(AlbumCommentCache owner, Handler handler, String albumNbr, ResultListener listener) {
      this.owner = owner;
      this.handler = handler;
      this.albumNbr = albumNbr;
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         // Without a handler only the server fetch runs.
         if(this.handler != null) {
            this.newList();
         }

         this.newNews();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         if(this.handler != null) {
            this.handler.post(new CommentFinishNotice(this));
         }
      }
   }

   private void newList() {
      List<BookDetailHolder> list = this.owner.reloadComments(this.albumNbr);
      // Each reloaded list sets hasMore (a full page) before it is posted.
      AlbumCommentCache.updateHasMore(this.owner, list);
      this.handler.post(new CommentListDelivery(this, list));
   }

   private void newNews() {
      Map<String, String> map = new HashMap<>();
      map.put("AlbumNbr", this.albumNbr);
      // The cache key is set on every run before fetchNew, built from the album number.
      this.owner.getListener().setCacheKey("bookcmt_mstr_" + this.albumNbr);
      if(!this.owner.getListener().fetchNew("commentNewList", map)) {
         if(this.handler != null) {
            this.handler.post(new CommentNoUpdateNotice(this));
         }
      } else {
         // The list is read again after a successful fetch and posted as an update.
         List<BookDetailHolder> list = this.owner.reloadComments(this.albumNbr);
         AlbumCommentCache.updateHasMore(this.owner, list);
         if(this.handler != null) {
            this.handler.post(new CommentUpdateDelivery(this, list));
         }

      }
   }
}
