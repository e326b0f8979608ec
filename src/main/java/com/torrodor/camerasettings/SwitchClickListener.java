package com.torrodor.camerasettings;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener {
   final DragController owner;

   SwitchClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Nudges the marker up, and all handling stays in the owner.
      DragController.nudgeUp(this.owner);
   }
}
