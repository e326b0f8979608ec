/*
 * Connects ActionCallback to BookActivity, so that each onClicked call starts the activity's
 * upload.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class BookActivityActionListener implements ActionCallback {
	
	private final BookActivity activity;
	
	BookActivityActionListener(BookActivity bookActivity) {
		activity = bookActivity;
	}
	
    @Override
    public void onClicked() {
		activity.startUpload();
    }
}
