/*
 * Handles a thumbnail tap in the edit area. It marks the chosen template as selected, makes it the
 * fragment's currentItem, loads it into the preview and reports the template's seq through
 * showMessage.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.view.horizontallist.AdapterView;
import com.galnovio.wonderfie.view.horizontallist.ItemSelectedCallback;
import com.galnovio.wonderfiebook.R;

final class ThumbnailSelectListener implements ItemSelectedCallback {
    final PageEditFragment fragment;

    ThumbnailSelectListener(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> view, int position) {
        // Tapping the thumbnail that is already selected returns early, so the preview is not
        // reloaded and no message is sent.
        if (this.fragment.thumbnailAdapter.getSelectedIndex() == position)
            return;
        this.fragment.thumbnailAdapter.setSelectedIndex(position);
        this.fragment.thumbnailAdapter.notifyDataSetChanged();
        this.fragment.currentItem = (MagDetailItem) this.fragment.thumbnailAdapter.getItem(position);
        if (this.fragment.preview != null)
            this.fragment.preview.loadItem(this.fragment.currentItem);
        this.fragment.showMessage(R.string.ga_freecombmag_changetemplate, String.valueOf(this.fragment.currentItem.getSeq()));
    }
}
