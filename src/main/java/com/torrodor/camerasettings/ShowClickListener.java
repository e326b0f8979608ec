/*
 * Click handler that calls the owner's save, then its listener's onShow when a listener is set.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class ShowClickListener implements View.OnClickListener {
   final DragController owner;

   ShowClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.save();
      if(this.owner.listener != null) {
         this.owner.listener.onShow();
      }

   }
}
