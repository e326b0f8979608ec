/*
 * Passes a page from AlbumLoader, which is null when no rows are cached, to the listener's onList
 * on the handler's thread.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class AlbumListDelivery implements Runnable {
   final AlbumLoader loader;
   final List list;

   AlbumListDelivery(AlbumLoader loader, List list) {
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
