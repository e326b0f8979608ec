/*
 * Click handler that closes the detail activity by calling finish on it, whatever view was
 * clicked.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class ArticleDetailCloseListener implements View.OnClickListener {
    final ArticleDetailActivity activity;

    ArticleDetailCloseListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
