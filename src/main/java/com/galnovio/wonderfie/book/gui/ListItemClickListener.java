/*
 * Selects the tapped page in the list grid, then notifies the back listener.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	final FreeCombMagListFragment fragment;

	ListItemClickListener(FreeCombMagListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// A tap on the already selected item skips the reselect and redraw but still reaches the
		// back listener below.
		if (fragment.adapter.getSelectedPosition() != position) {
			// resetSelection runs before the new position is set.
			FreeCombMagListFragment.resetSelection(fragment);

			fragment.adapter.setSelectedPosition(position);
			fragment.adapter.notifyDataSetChanged();
		}

		if (fragment.backListener != null) {
			// deliver receives a null message, so the receiver must not read from it.
			fragment.backListener.deliver(null);
		}
	}
}
