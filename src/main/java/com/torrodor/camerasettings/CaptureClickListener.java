package com.torrodor.camerasettings;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
   final DragController owner;

   CaptureClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Delegates to DragController.access$4, and all handling stays in the owner.
      DragController.access$4(this.owner);
   }
}
