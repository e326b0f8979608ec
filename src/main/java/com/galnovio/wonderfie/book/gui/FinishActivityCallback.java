/*
 * When the dialog action is clicked, finishes the activity hosting the edit fragment;
 * getActivity() must not be null at that point.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class FinishActivityCallback implements ActionCallback {

	final MagEditFragment fragment;

	FinishActivityCallback(MagEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClicked() {
		this.fragment.getActivity().finish();
	}
}
