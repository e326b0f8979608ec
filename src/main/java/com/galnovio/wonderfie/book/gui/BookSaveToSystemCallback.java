/*
 * Shows a long "saved to system" toast when the save request completes, whatever the LoadResult
 * holds.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiebook.R;

final class BookSaveToSystemCallback implements LoadCallback {

	final BookActivity activity;

	BookSaveToSystemCallback(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		Toast.makeText(activity,
				activity.getString(R.string.wf_myphoto_save_sys_succeed),
				Toast.LENGTH_LONG).show();
	}

}
