package com.galnovio.wonderfie.book.cache;

/**
 * Last callback of an albums load-more, posted whether or not the loader threw.
 */
final class AlbumOlderFinishNotice implements Runnable {
   final AlbumOlderLoader loader;

   AlbumOlderFinishNotice(AlbumOlderLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onFinish();
      }

   }
}
