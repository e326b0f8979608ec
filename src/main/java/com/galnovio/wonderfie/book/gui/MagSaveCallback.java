/*
 * Handles a finished magazine save. The Integer result is passed as the new sequence number to the
 * fragment's static onMagazineSaved. A save message and an "album make" tracking event then report
 * the magazine's seq.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.tracking.EventTracker;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiebook.R;

final class MagSaveCallback implements LoadCallback {
    final FreeCombMagListFragment fragment;

    MagSaveCallback(FreeCombMagListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        int seq = ((Integer) result.getData()).intValue();
        FreeCombMagListFragment.onMagazineSaved(this.fragment, seq);
        // The magazine is read after onMagazineSaved has run, so the seq and name reported are
        // those present once that call returns.
        this.fragment.showMessage(R.string.ga_save, this.fragment.magazine.getSeq() + ":" + this.fragment.magazine
                .getName());
        EventTracker.getInstance().track("album", "make", "" + this.fragment.magazine.getSeq(), "");
    }
}
