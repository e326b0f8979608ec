package com.torrodor.camerasettings;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener {
   final DragController owner;

   SwitchClickListener(DragController owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      // Delegates to DragController.access$5, and all handling stays in the owner.
      DragController.access$5(this.owner);
   }
}
