/*
 * A long press puts the list fragment into edit mode at the pressed item.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FreeCombMagListFragment fragment;

	ListItemLongClickListener(FreeCombMagListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		FreeCombMagListFragment.enterEditModeAt(fragment, position);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
