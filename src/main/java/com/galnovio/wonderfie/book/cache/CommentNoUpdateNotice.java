package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.network.ResponseHandler;

/**
 * Reports through processResult, with an error result, that newer comments could not be fetched.
 */
final class CommentNoUpdateNotice implements Runnable {
   final CommentLoader loader;

   CommentNoUpdateNotice(CommentLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.processResult(0, null, ResponseHandler.unknownError());
      }

   }
}
