/*
 * Holds the arrow and image views of one selector cell. The adapter stores the holder as the
 * cell's tag, so a recycled view is rebound without being rebuilt.
 */
package com.galnovio.wonderfie.template.selector;

import android.widget.ImageView;

public final class SelectorViewHolder {

    final TemplateSelectorAdapter adapter;

    ImageView imageView;

    ImageView arrowView;
/************************************* public : */

    public SelectorViewHolder(TemplateSelectorAdapter adapter) {
        this.adapter = adapter;
    }

}
