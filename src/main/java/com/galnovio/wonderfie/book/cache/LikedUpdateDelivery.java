/*
 * Hands the first page re-read after a successful fetch of newer likes to the listener's onUpdate,
 * if a listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class LikedUpdateDelivery implements Runnable {
   final LikedAlbumLoader loader;
   final List list;

   LikedUpdateDelivery(LikedAlbumLoader loader, List list) {
      this.loader = loader;
      this.list = list;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onUpdate(this.list);
      }

   }
}
