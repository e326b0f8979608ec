/*
 * Layout listener that reruns the owner's sizing and positioning whenever its drag layout settles
 * at a new nonzero size.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
   int lastWidth;
   int lastHeight;
   final DragController owner;

   LayoutChangeListener(DragController owner) {
      this.owner = owner;
   }

   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Zero sizes are skipped and lastWidth and lastHeight start at 0, so the first real
      // measurement always triggers; initSize is skipped while the owner is visible.
      if(this.owner.dragLayout.getWidth() > 0 && this.owner.dragLayout.getHeight() > 0 && (this.owner.dragLayout.getWidth() != this.lastWidth || this.owner.dragLayout.getHeight() != this.lastHeight)) {
         this.lastWidth = this.owner.dragLayout.getWidth();
         this.lastHeight = this.owner.dragLayout.getHeight();
         if(!this.owner.visible) {
            this.owner.initSize();
         }

         this.owner.updatePosition();
      }

   }
}
