/*
 * Passes a page read after a successful older-albums fetch to the listener's onUpdate on the
 * handler's thread, if a listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class AlbumOlderPageDelivery implements Runnable {
   final AlbumOlderLoader loader;
   final List list;

   AlbumOlderPageDelivery(AlbumOlderLoader loader, List list) {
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
