package com.torrodor.camerasettings;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
   final DragController owner;

   ModeClickListener(DragController owner) {
      this.owner = owner;
   }

   /**
    * Nudges the marker down, and all handling stays in the owner.
    */
   public final void onClick(View view) {
      DragController.nudgeDown(this.owner);
   }
}
