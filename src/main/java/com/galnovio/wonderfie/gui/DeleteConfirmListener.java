/*
 * When the delete dialog is confirmed, takes the selected history paths and passes them to an
 * AlbumPageHandler load under id 2014121501, with forced reload and cache use on;
 * DeleteResultListener finishes the job with the same list.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.photo.loader.AlbumPageHandler;

import java.util.List;

final class DeleteConfirmListener implements ActionCallback {
    final GraphFragment fragment;

    DeleteConfirmListener(GraphFragment graphFragment) {
        this.fragment = graphFragment;
    }

    @Override
    public final void onClicked() {
        List<String> selectedPaths = fragment.historyAdapter.getSelectedPaths();
        LoadRequest request = new LoadRequest(selectedPaths);
        request.setForceReload(true);
        request.setUseCache(true);
        (new AlbumPageHandler(fragment.getActivity())).load(2014121501, request,
                new DeleteResultListener(this, selectedPaths));
    }
}
