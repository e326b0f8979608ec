/*
 * Bridges CurlView flip events to BookView and posts each through runOnUiThread. A starting flip
 * hides the corner via ResetRunnable; a finished flip updates the shown page via
 * PageChangeRunnable.
 */
package com.galnovio.wonderfie.view.bookview;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.view.curl.OnPageFlipListener;

final class CurlPageListener implements OnPageFlipListener {
    final BookView bookView;
    
    CurlPageListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onFlipStarted() {
        bookView.activity.runOnUiThread(new ResetRunnable(this));
    }
    
    @Override
    public final void onPageFlipped(int position) {
        Logger.debug(getClass(), "postion:" + position);
        bookView.activity.runOnUiThread(new PageChangeRunnable(this, position));
    }
}
