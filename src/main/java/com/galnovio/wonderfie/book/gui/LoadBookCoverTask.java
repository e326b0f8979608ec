package com.galnovio.wonderfie.book.gui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnovio.wonderfie.source.mag.MagazineDetail;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.util.DensityUtil;

/**
 * Runs on a background thread and stores the template's share message (decoded), which doShare
 * uses as the share text's format, in activity.shareContent. It always returns null.
 */
final class LoadBookCoverTask extends AsyncTask<Object, Void, Object> {
	
	private final BookActivity activity;
	
	LoadBookCoverTask(BookActivity act) {
		activity = act;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		int seq = activity.book != null ? activity.book.getTplSeq() : 0;
		String cover = null;
		// 先尝试取指定页的封面
		if (seq > 0) {
			MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(activity, seq);
			if (detail != null) {
				cover = DensityUtil.toImagePath(detail.getShareMsgs());
			}
		}
		// 如果没有取到封面，则取第1页图片做封面
		if (TextUtils.isEmpty(cover) && seq != 1) {
			MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(activity, 1);
			if (detail != null) {
				cover = DensityUtil.toImagePath(detail.getShareMsgs());
			}
		}
		// Written from the worker thread. It stays null if neither page is cached.
		activity.shareContent = cover;
		
		return null;
	}
	
}
