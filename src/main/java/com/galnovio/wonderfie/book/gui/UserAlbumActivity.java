/*
 * Hosts a BookListFragment2 under the tag "user_album" inside a generic fragment layout, with the
 * works string as both screen name and title.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

/**
 * 用户作品页面
 */
public class UserAlbumActivity extends BaseActivity {

	@Override
	protected final String getScreenName() {
		return getString(R.string.wf_book_works);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// Only a fresh start adds the fragment. After recreation the fragment manager restores it,
		// and replacing it again would rebuild the list.
		if (savedInstanceState == null) {
			BookListFragment2 bookListFragment = new BookListFragment2();
			getSupportFragmentManager().beginTransaction()
					.replace(ViewResIds.frag_content, bookListFragment, "user_album")
					.commit();
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bp_act_fragment;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_works);
	}

}
