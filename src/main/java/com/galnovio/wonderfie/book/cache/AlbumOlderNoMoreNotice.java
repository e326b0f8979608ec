/*
 * Posted by AlbumOlderLoader when fetchOld returns false; calls the listener's onNoUpdate if a
 * listener is set.
 */
package com.galnovio.wonderfie.book.cache;

final class AlbumOlderNoMoreNotice implements Runnable {
   final AlbumOlderLoader loader;

   AlbumOlderNoMoreNotice(AlbumOlderLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onNoUpdate();
      }

   }
}
