/*
 * Supplies the template selector adapter with thumbnail images: for each position it returns the
 * first image of the matching MagDetailItem in the fragment's magDetailList.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.template.selector.ItemSource;

final class MagItemProvider implements ItemSource {
    final PageEditFragment fragment;

    MagItemProvider(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object itemAt(int position) {
        // The list is typed as Object, so an entry that is not a MagDetailItem throws
        // ClassCastException here.
        MagDetailItem item = (MagDetailItem) this.fragment.magDetailList.get(position);
        return item.getFirstImage();
    }
}
