package com.torrodor.camerasettings;

import android.view.View;

final class FlashClickListener implements View.OnClickListener {
   final DragController owner;

   FlashClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Nudges the marker right, and all handling stays in the owner.
      DragController.nudgeRight(this.owner);
   }
}
