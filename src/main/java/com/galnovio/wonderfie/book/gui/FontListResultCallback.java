/*
 * Handles the result of a font list load. A failure shows a short network error toast. On success,
 * the returned fonts are wrapped in a new FontListAdapter, stored in the editor's textFontAdapter
 * and attached to textFontList, and then the optional follow-up callback is delivered. Because the
 * adapter is assigned before the callback runs, a follow-up that installs a font listener on
 * textFontAdapter finds it in place.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.font.FontListAdapter;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

import java.util.List;

final class FontListResultCallback implements LoadCallback {
	final MagEditFragment editor;
	final MessageCallback callback;

	FontListResultCallback(MagEditFragment editor_, MessageCallback callback_) {
		editor = editor_;
		callback = callback_;
	}

	@Override
	public void onLoaded(LoadResult loadResult) {
		if (loadResult.isFailed()) {
			// error
			Toast.makeText(editor.getActivity(),
					R.string.wf_basic_network_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Unchecked cast: on success getData() is taken to hold a List of Font.
			@SuppressWarnings("unchecked")
			List<Font> fonts = (List<Font>) loadResult.getData();
			editor.textFontAdapter = new FontListAdapter(editor.getActivity(),
					fonts);

			editor.textFontList.setAdapter(editor.textFontAdapter);
			if (callback != null) {
				callback.deliver(null);
			}
		}
	}

}
