/*
 * Handles a tap in the book drop-down menu. It reads the tapped row's "name", compares it with the
 * menu's localized strings, and runs the matching book action: set the home background, set the
 * app-widget album, save to the system, edit the title, or edit pages. The menu is closed after
 * every tap, even when no name matches.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galnovio.wonderfie.appwidget.AppWidgetPrefs;
import com.galnovio.wonderfie.book.cache.HomeBgStore;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.dialog.DropDownMenu;
import com.galnovio.wonderfiebook.R;

import java.util.List;
import java.util.Map;

final class BookMenuItemClickListener implements AdapterView.OnItemClickListener {

	final BookActivity activity;
	/**
	 * Raw list of maps, where each map's "name" entry holds a String; the click handler casts to
	 * that shape.
	 */
	final List items;
	final DropDownMenu dialog;

	BookMenuItemClickListener(BookActivity activity, List items,
			DropDownMenu dialog) {
		this.activity = activity;
		this.items = items;
		this.dialog = dialog;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position must index into items, and the row must have a non-null "name", because
		// equals is called on it directly.
		Map<String, Object> item = (Map<String, Object>) items.get(position);
		String name = (String) item.get("name");
		if (name.equals(activity.getString(R.string.wf_book_home_display))) {
			HomeBgStore homeBgStore = new HomeBgStore();
			homeBgStore.setHomeBgBook(activity.book.getSeq());
			Toast.makeText(activity.getApplicationContext(),
					R.string.wf_setting_save, Toast.LENGTH_SHORT).show();
			activity.trackEvent(R.string.ga_bookbasic_home_display);
		} else if (name.equals(activity
				.getString(R.string.wf_book_appwidget_display))) {
			// Display mode 0 is set together with this book's seq as the widget's album.
			AppWidgetPrefs.setDisplayMode(0);
			AppWidgetPrefs.setAlbumSeq(activity.book.getSeq());
			Toast.makeText(activity.getApplicationContext(),
					R.string.wf_setting_save, Toast.LENGTH_SHORT).show();
			activity.trackEvent(R.string.ga_bookbasic_appwidget_display);
		} else if (name.equals(activity
				.getString(R.string.wf_book_shelf_save_to_system))) {
			BookActivity.sendBookRequest(activity);
			activity.trackEvent(R.string.ga_savetosystem);
		} else if (name.equals(activity
				.getString(R.string.wf_book_shelf_edit_titleAndPms))) {
			BookActivity.showEditTitleDialog(activity);
		} else if (name.equals(activity
				.getString(R.string.wf_book_shelf_edit_page))) {
			// Page editing opens only when the book's status is 0; any other status shows an error
			// dialog with one OK button instead.
			if (activity.book.getStatus() == 0) {
				BookActivity.requestPageEdit(activity);
			} else {
				ActionDialog errDialog = new ActionDialog(activity);
				errDialog.setMessage(R.string.wf_book_shelf_edit_error);
				errDialog.setSecondaryButton(android.R.string.ok, null);
				errDialog.show();
			}
		}
		// Runs after every branch, including an unmatched name, so the menu never stays open after
		// a tap.
		dialog.dismiss();
	}

}
