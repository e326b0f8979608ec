/*
 * Handles a tap on a child row of the date panel: it looks up that row's SectionItem in the
 * fragment's section adapter, scrolls the photo grid to the item's position and hides the panel
 * with its animation.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.widget.ExpandableListView;

import com.galnovio.wonderfie.photo.object.SectionItem;

final class PhotoListAlbumChildClickListener implements ExpandableListView.OnChildClickListener {
	final PhotoListFragment fragment;

	PhotoListAlbumChildClickListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		SectionItem item = (SectionItem)this.fragment.sectionAdapter.getChild(groupPosition, childPosition);
		this.fragment.scrollToSection(item.getPosition());
		this.fragment.hideAlbumPanel(true);
		// Returning false reports the click as not consumed.
		return false;
	}
}
