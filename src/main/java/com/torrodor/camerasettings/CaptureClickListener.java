package com.torrodor.camerasettings;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
   final DragController owner;

   CaptureClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Nudges the marker left, and all handling stays in the owner.
      DragController.nudgeLeft(this.owner);
   }
}
