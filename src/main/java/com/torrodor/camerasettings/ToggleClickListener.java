/*
 * Click handler that resets the owning drag controller, leaving all handling to its reset method.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
   final DragController owner;

   ToggleClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.reset();
   }
}
