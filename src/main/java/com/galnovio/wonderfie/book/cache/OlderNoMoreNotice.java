package com.galnovio.wonderfie.book.cache;

/**
 * Reports through onNoUpdate that the older-page fetch failed.
 */
final class OlderNoMoreNotice implements Runnable {
   final LikedOlderPageLoader loader;

   OlderNoMoreNotice(LikedOlderPageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onNoUpdate();
      }

   }
}
