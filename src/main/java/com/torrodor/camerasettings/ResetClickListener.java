package com.torrodor.camerasettings;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
   final DragController owner;

   ResetClickListener(DragController owner) {
      this.owner = owner;
   }

   /**
    * Every click calls reset on the owning DragController.
    */
   public final void onClick(View view) {
      this.owner.reset();
   }
}
