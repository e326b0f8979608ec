package com.galnovio.wonderfie.book.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfie.util.UrlClickListener;

final class ArticleLinkHandler implements UrlClickListener {

	final ArticleDetailActivity activity;

	ArticleLinkHandler(ArticleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUrlClick(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (URLUtil.isNetworkUrl(url)) {
				BrowserUtil.openUrl(activity, url);
			} else {
				if (url.length() >= 4 && url.substring(0, 4).equalsIgnoreCase("www.")) {
					BrowserUtil.openUrl(activity, "http://" + url);
				} else {
					Uri u = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, u);
					// This extra gives this app's package name as the browser application id to
					// whichever app handles the intent.
					intent.putExtra("com.android.browser.application_id",
                            activity.getPackageName());
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this scheme; the click is ignored.
					}
				}
			}
		}
	}

}
