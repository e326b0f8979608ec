/*
 * Hands the page read after a successful fetch of older likes to the listener's onUpdate, when a
 * listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class OlderPageDelivery implements Runnable {
   final LikedOlderPageLoader loader;
   final List list;

   OlderPageDelivery(LikedOlderPageLoader loader, List list) {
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
