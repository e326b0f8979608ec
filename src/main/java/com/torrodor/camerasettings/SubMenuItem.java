/*
 * A settings row whose subtitle shows the selected option's title and whose click opens a popup of
 * options. setValidator turns the row into a clickable popup through SubMenuClickListener, which
 * reads and writes the package-visible fields below.
 */
package com.torrodor.camerasettings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.List;

public final class SubMenuItem extends TextItem {
    /**
     * container receives the popup overlay; anchorView is the last clicked row; popupView is the
     * open overlay or null.
     */
    List<OptionItem> items;
    RelativeLayout container;
    View anchorView;
    RelativeLayout popupView;

    SubMenuItem(Context context, @NonNull String title,
            @NonNull List<OptionItem> items,
            int selectedId, @NonNull RelativeLayout container) {
        super(context, title, "");
        // The subtitle is resolved from the list passed in before the field is assigned.
        subtitle = findSelected(items, selectedId).getTitle();
        this.items = items;
        this.container = container;
    }

    /**
     * Looks the id up with indexOf, so it depends on OptionItem's equals and a probe carrying
     * selectedId. With no match it takes the first enabled option, and returns null when none is
     * enabled.
     */
    private static OptionItem findSelected(
            List<OptionItem> items, int selectedId) {
        int index = items.indexOf(
            new OptionItem(selectedId, "", true));
        OptionItem item;
        if (index >= 0) {
            item = items.get(index);
        } else {
            Iterator<OptionItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                OptionItem currentItem = iterator.next();
                if (currentItem.isEnabled()) {
                    item = currentItem;
                    return item;
                }
            }

            item = null;
        }
        return item;
    }

    public final void setValidator(SelectionValidator val) {
        setOnClickListener(new SubMenuClickListener(this, val));
    }

    /**
     * Only updates the stored text and options; the shown row changes after bind() is called.
     */
    public final void updateItems(List<OptionItem> items,
            int selectedId) {
        subtitle = findSelected(items, selectedId).getTitle();
        this.items = items;
    }
}
