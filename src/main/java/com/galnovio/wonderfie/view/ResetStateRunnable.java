/*
 * Puts PullToRefreshView's pull UI back to rest, with the branch picked by pullDirection. A value
 * of 1 restores the header's arrow, text and progress and calls onStateReset, and 0 restores the
 * footer's and resets its load state. Any other direction leaves everything as it is.
 */
package com.galnovio.wonderfie.view;

import android.view.View;
import com.galnovio.wonderfiebasic.R;

final class ResetStateRunnable implements Runnable {
    final PullToRefreshView pullView;
    ResetStateRunnable(PullToRefreshView pullToRefreshView) {
        pullView = pullToRefreshView;
    }
    @Override
    public final void run() {
        if (pullView.pullDirection == 1) {
            // Moves the header up by its full height, giving a margin of -120 for a 120-pixel
            // header.
            pullView.setHeaderTopMargin(-pullView.headerHeight);
            pullView.headerArrow.setVisibility(View.VISIBLE);
            pullView.headerArrow.setImageResource(R.drawable.basic_list_pulldown);
            pullView.headerText.setText("");
            pullView.headerProgress.setVisibility(View.GONE);
            pullView.onStateReset();
        } else if (pullView.pullDirection == 0) {
            pullView.setHeaderTopMargin(-pullView.headerHeight);
            pullView.footerArrow.setVisibility(View.VISIBLE);
            pullView.footerArrow.setImageResource(R.drawable.basic_list_pullup);
            pullView.footerText.setText("");
            pullView.footerProgress.setVisibility(View.GONE);
            pullView.resetFooterState();
            pullView.resetLoadFooterUi();
            pullView.onFooterReset();
        }
    }
}
