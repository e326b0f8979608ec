/*
 * Handles a tap on one popup row. The row's value is first passed to the sub-menu's
 * SelectionValidator. Only when accepted does the row's title become the item's subtitle, is
 * redrawn, and the popup closes.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class PopupItemClickListener
implements View.OnClickListener {
    final SubMenuClickListener parent;
    final OptionItem item;
    PopupItemClickListener(SubMenuClickListener p,
            OptionItem item) {
        this.parent = p;
        this.item = item;
    }
    @Override
    public final void onClick(final View view) {
        if (parent.validator.isSelectable(
                this.item.getValue())) {
            // A rejected value leaves the popup open and the subtitle unchanged.
            parent.owner.setSubtitle(this.item.getTitle());
            // bind uses the views made by createView, so the item must have been shown before this
            // runs.
            parent.owner.bind();
            if (parent.owner.popupView != null) {
            	parent.owner.container.removeView(
            			parent.owner.popupView);
            	parent.owner.popupView = null;
            }
        }
    }
}
