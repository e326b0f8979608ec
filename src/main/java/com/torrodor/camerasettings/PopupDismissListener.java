/*
 * A touch anywhere on the popup overlay of a SubMenuItem closes it: the overlay is removed from
 * its container and the field is cleared, so the next click builds a fresh one. Returning true
 * consumes the touch so it never reaches the views underneath.
 */
package com.torrodor.camerasettings;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissListener
implements View.OnTouchListener {
    final SubMenuClickListener host;
    PopupDismissListener(SubMenuClickListener parent) {
        this.host = parent;
    }
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (host.owner.popupView != null) {
            host.owner.container.removeView(host.owner.popupView);
            host.owner.popupView = null;
        }

        return true;
    }
}
