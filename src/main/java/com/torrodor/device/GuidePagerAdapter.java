/*
 * Supplies exactly three guide pages to the pager and creates a new fragment for each request.
 */
package com.torrodor.device;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class GuidePagerAdapter extends FragmentStatePagerAdapter
{
	public GuidePagerAdapter(FragmentManager fm)
    {
		super(fm);
	}

	@Override
	public final int getCount()
	{
		return 3;
	}

	@Override
	public final Fragment getItem(int position)
	{
		Bundle args = new Bundle();
		// Pager positions 0 to 2 become 1 to 3, so each fragment can build its asset file name
		// directly.
		args.putInt("EXTRA_POSITION", position + 1);
		Fragment fragment = new GuidePageFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
