/*
 * Hosts a BookListFragment in the content frame as the book explore screen, pausing book sync
 * while the screen lives and resuming it in onDestroy.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.book.session.BookSyncControl;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.R;

public class BookExploreActivity extends BaseActivity {

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_bookbasic_bookexplore);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		BookSyncControl.stopSync();
		// On recreation the fragment manager restores the tagged fragment, so adding a new one
		// would stack a duplicate.
		if (savedInstanceState==null) {
			BookListFragment bookListFragment = new BookListFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewResIds.contentFrame, bookListFragment, "explore").commit();
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.fragmentActivity;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_explore);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with stopSync in initViews.
		BookSyncControl.startSync();
	}

}
