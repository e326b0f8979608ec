package com.galnovio.wonderfie.book.cache;

import java.util.List;

/**
 * Passes a page of older albums served entirely from the cache to onList.
 */
final class AlbumOlderFinalDelivery implements Runnable {
   final AlbumOlderLoader loader;
   final List list;

   AlbumOlderFinalDelivery(AlbumOlderLoader loader, List list) {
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
