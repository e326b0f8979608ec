/*
 * Hands a page read wholly from the cache, with no fetch, to the listener's onList, when a
 * listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class OlderFinalDelivery implements Runnable {
   final LikedOlderPageLoader loader;
   final List list;

   OlderFinalDelivery(LikedOlderPageLoader loader, List list) {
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
