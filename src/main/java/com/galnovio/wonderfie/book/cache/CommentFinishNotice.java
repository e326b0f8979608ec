package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.log.Logger;

/**
 * Last step of a comment refresh, posted even when the loader threw. The listener has no slot for
 * it (its pages came through processResult), so the end of the load is only logged.
 */
final class CommentFinishNotice implements Runnable {
   final CommentLoader loader;

   CommentFinishNotice(CommentLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      Logger.debug(this.getClass(), "comments of album " + this.loader.albumNbr + " loaded");
   }
}
