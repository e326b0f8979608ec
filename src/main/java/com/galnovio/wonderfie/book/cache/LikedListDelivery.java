/*
 * Hands the cached first page of liked albums to the listener's onList on the handler's thread, if
 * a listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class LikedListDelivery implements Runnable {
   final LikedAlbumLoader loader;
   final List list;

   LikedListDelivery(LikedAlbumLoader loader, List list) {
      this.loader = loader;
      this.list = list;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onList(this.list);
      }

   }
}
