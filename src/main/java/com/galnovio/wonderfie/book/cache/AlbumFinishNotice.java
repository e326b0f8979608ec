/*
 * Runs on the loader's handler and calls its listener's onFinish, or does nothing when the
 * listener is null.
 */
package com.galnovio.wonderfie.book.cache;

final class AlbumFinishNotice implements Runnable {
   final AlbumLoader loader;

   AlbumFinishNotice(AlbumLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onFinish();
      }

   }
}
