/*
 * Handles the result of loading one book for the activity. On success it hides the loading view,
 * stores the book taken from the result map and shows it.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Map;

final class BookExploreACDetailLoadCallback implements LoadCallback {
    final BookExploreACDetailActivity activity;

    BookExploreACDetailLoadCallback(BookExploreACDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // A true isFailed() is handled as the failure path. Only the message is toasted, and the
        // loading view stays shown.
        if (result.isFailed()) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            activity.findViewById(ViewResIds.loadingView).setVisibility(View.GONE);
            // The data is read as a map, and its explore entry is cast to Book, so it must hold a
            // Book or null.
            Map<String, Object> data = (Map<String, Object>) result.getData();
            activity.book = (Book) data.get("explore");
            // When explore is null, the loading view stays hidden and nothing is shown.
            if (activity.book != null) {
                activity.showBook();
            }
        }
    }
}
