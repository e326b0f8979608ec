package com.torrodor.camerasettings;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
   final DragController owner;

   ModeClickListener(DragController owner) {
      this.owner = owner;
   }

   /**
    * Delegates to DragController.access$7, and all handling stays in the owner.
    */
   public final void onClick(View view) {
      DragController.access$7(this.owner);
   }
}
