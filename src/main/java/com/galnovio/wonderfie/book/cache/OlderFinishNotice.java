/*
 * Posted last by the older-page loader; calls its listener's onFinish unless no listener is set.
 */
package com.galnovio.wonderfie.book.cache;

final class OlderFinishNotice implements Runnable {
   final LikedOlderPageLoader loader;

   OlderFinishNotice(LikedOlderPageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      if(this.loader.listener != null) {
         this.loader.listener.onFinish();
      }

   }
}
