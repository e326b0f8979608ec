package com.galnovio.wonderfie.book.cache;

/**
 * Tells the listener through onNoUpdate that the fetch of newer likes failed.
 */
final class LikedNoUpdateNotice implements Runnable {
   final LikedAlbumLoader loader;

   LikedNoUpdateNotice(LikedAlbumLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onNoUpdate();
      }

   }
}
