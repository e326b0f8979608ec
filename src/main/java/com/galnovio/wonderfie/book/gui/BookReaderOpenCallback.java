package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

/**
 * 载入完成后打开编辑页面的回调
 */
final class BookReaderOpenCallback implements LoadCallback {
	
	final BookActivity activity;
	
	BookReaderOpenCallback(BookActivity act) {
		activity = act;
	}

	/**
	 * When isFailed() is true only the message is shown; otherwise the result's Bundle, or a new
	 * one if it is null, is tagged with the reader position and opens the editor.
	 */
	@Override
	public void onLoaded(LoadResult loadResult) {
		// 不成功，就弹出短消息提示
		if (loadResult.isFailed()) {
			Toast.makeText(activity, loadResult.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			// 成功，转发到编辑页面
			Bundle bundle = (Bundle) loadResult.getData();
			if (bundle == null) {
				bundle = new Bundle();
			}
			// These puts overwrite any keys of the same name already in the loaded Bundle.
			bundle.putBoolean("fromReader", true);
			bundle.putInt("album_seq", activity.book.getSeq());
			bundle.putInt("index", activity.currentPos);
			ActivityState nextState = new ActivityState();
			nextState.setExtras(bundle);
			nextState.setRequestCode(BookActivity.REQUEST_EDIT_BOOK);
			activity.openActivity(nextState, FreeCombMagEditActivity.class);
		}
	}
	
}
