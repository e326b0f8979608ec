package com.galnovio.wonderfie.book.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import java.lang.ref.SoftReference;

/**
 * One page per entry of the activity's categories. A null entry gets a follow page instead of an
 * explore page.
 */
final class BookExplore2PagerAdapter extends FragmentStatePagerAdapter {

    // Created pages, kept softly per position so they can be reused
    SparseArrayCompat<SoftReference<Fragment>> fragmentCache = new SparseArrayCompat<>();
    final BookExplore2Activity activity;

    public BookExplore2PagerAdapter(BookExplore2Activity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.categories.size();
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        SoftReference<Fragment> reference = fragmentCache.get(position);
        if (reference != null) {
            fragment = reference.get();
        }
        // A new page is built only when none was cached for this position or the soft reference
        // has been cleared.
        if (fragment == null) {
            if (activity.categories.get(position) == null) {
                fragment = BookFollowFragment.newInstance();
            } else {
                fragment = BookExploreFragment.newInstance(activity.categories.get(position));
            }
        }

        // Stored again even on a cache hit, so each position maps to the page returned last.
        fragmentCache.put(position, new SoftReference<>(fragment));

        return fragment;
    }
}
