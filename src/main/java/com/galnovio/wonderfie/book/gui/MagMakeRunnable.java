/*
 * Starts the magazine MAKE load on the list fragment's service, with the given bundle as request
 * data, after calling showMessageRes; MagMakeCallback receives the result.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.MagService;
import com.galnovio.wonderfiebook.R;

final class MagMakeRunnable implements Runnable {
    final Bundle bundle;
    final FreeCombMagListFragment fragment;

    MagMakeRunnable(FreeCombMagListFragment fragment, Bundle bundle) {
        super();
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        this.fragment.showMessageRes(R.string.ga_freecombmag_make);
        LoadRequest request = new LoadRequest(bundle);
        // Force reload and cache use are both turned on here, unlike ViewshotSaveRunnable, which
        // turns both off.
        request.setForceReload(true);
        request.setUseCache(true);
        this.fragment.getService().load(MagService.MAKE, request, new MagMakeCallback(this));
    }
}
