/*
 * Hosts MyBookFragment as the bookshelf screen and gives it the first chance to handle the back
 * button.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.R;

public class BookListMainActivity extends MemberLoginBaseActivity {
	
	private MyBookFragment bookFragment;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_bookbasic_bookshelf);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		if (savedInstanceState==null) {
			this.bookFragment = new MyBookFragment();
			getSupportFragmentManager().beginTransaction().replace(ViewResIds.contentFrame, bookFragment, "booklistmain").commit();
		} else {
			// After recreation the fragment manager has restored the fragment, so it is found by
			// its tag rather than created again.
			this.bookFragment = (MyBookFragment)getSupportFragmentManager().findFragmentByTag("booklistmain");
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.fragmentActivity;
	}
	
	@Override
	public void onBackPressed() {
		// A missing fragment, or one that returns false from handleBackPress, falls through to the
		// default back behaviour.
		if (this.bookFragment==null || !this.bookFragment.handleBackPress()) {
			super.onBackPressed();
		}
	}

}
