package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookDetailHolder;

import java.util.List;

/**
 * Passes the first page read again after newer comments were stored, to processResult on the handler's thread: the newest comment (null when the album
 * has none) with the whole page as the result's data.
 */
final class CommentUpdateDelivery implements Runnable {
   final CommentLoader loader;
   final List<BookDetailHolder> list;

   CommentUpdateDelivery(CommentLoader loader, List<BookDetailHolder> list) {
      this.loader = loader;
      this.list = list;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         BookDetailHolder newest = this.list == null || this.list.isEmpty() ? null : this.list.get(0);
         this.loader.listener.processResult(0, newest, new LoadResult(this.list));
      }

   }
}
