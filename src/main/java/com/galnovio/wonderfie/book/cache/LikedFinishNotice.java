/*
 * Runs on the liked loader's handler and calls its listener's onFinish, skipping it when no
 * listener is set.
 */
package com.galnovio.wonderfie.book.cache;

final class LikedFinishNotice implements Runnable {
   final LikedAlbumLoader loader;

   LikedFinishNotice(LikedAlbumLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onFinish();
      }

   }
}
