package com.galnovio.wonderfie.book.cache;

/**
 * Reports through onNoUpdate that the fetch of newer albums failed.
 */
final class AlbumNoUpdateNotice implements Runnable {
   final AlbumLoader loader;

   AlbumNoUpdateNotice(AlbumLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onNoUpdate();
      }

   }
}
