/*
 * Handles the loaded book for the detail activity. On failure it only toasts the message. On
 * success it hides the loading view, stores the book, tells the bottom fragment whether to use its
 * cache, then builds and fills the views.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Map;

final class BookExploreDetailLoadCallback implements LoadCallback {
    final BookExploreDetailActivity activity;

    BookExploreDetailLoadCallback(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (result.isFailed()) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            activity.findViewById(ViewResIds.loadingView).setVisibility(View.GONE);
            Map<String, Object> data = (Map) result.getData();
            activity.book = (Book) data.get("explore");
            // A result from the server turns the cache off, and without the key the setting is
            // left as it was. The value must be a non-null Boolean.
            if (data.containsKey("fromServer")) {
                boolean fromServer = ((Boolean) data.get("fromServer")).booleanValue();
                if (this.activity.bottomFragment != null) {
                    this.activity.bottomFragment.setUseCache(!fromServer);
                }
            }
            this.activity.initViews();
            this.activity.showBook();
        }
    }
}
