/*
 * Called on a CurlView size change: resetFrontPage returns the view to curl mode 1 with a mirrored
 * left slot, then the renderer's textures are recycled.
 */
package com.galnovio.wonderfie.view.bookview;

import com.galnovio.wonderfie.view.curl.OnFlipEndListener;

final class FlipFinishedListener implements OnFlipEndListener {
    final BookView bookView;
    
    FlipFinishedListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onViewSizeChanged() {
        bookView.curlView.resetFrontPage();
        bookView.curlView.recycleTextures();
    }
}
