/*
 * Click handler that asks the owning controller's listener to hide, doing nothing when no listener
 * is set.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
   final DragController owner;

   CloseClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      if(this.owner.listener != null) {
         this.owner.listener.onHide();
      }

   }
}
