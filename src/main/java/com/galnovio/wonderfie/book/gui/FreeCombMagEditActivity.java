package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.R;

/**
 * Edits one page of a stored book, opened by the book reader with the page's template
 * ("temp_seq"), its photos ("fillInPic"), the template pages ("magDetailList") and "fromReader".
 * The page editor saves the page and returns it to the reader.
 */
public class FreeCombMagEditActivity extends BaseActivity {

	PageEditFragment editFragment;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_freecombmag);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.bp_act_freecombmag_edit;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			editFragment = new PageEditFragment();
			editFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.freecomb_edit_content, editFragment, "freecombEdit").commit();
		} else {
			editFragment = (PageEditFragment) getSupportFragmentManager().findFragmentByTag("freecombEdit");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (editFragment != null) {
			editFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
