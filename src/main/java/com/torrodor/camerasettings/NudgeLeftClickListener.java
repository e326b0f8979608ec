package com.torrodor.camerasettings;

import android.view.View;

final class NudgeLeftClickListener implements View.OnClickListener {
   final DragController owner;

   NudgeLeftClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Nudges the marker left, and all handling stays in the owner.
      DragController.nudgeLeft(this.owner);
   }
}
