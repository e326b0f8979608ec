package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookExtraInfo;

import java.util.List;
import java.util.Map;

final class BookTagResultListener implements LoadCallback {

    final BookTagActivity activity;

    BookTagResultListener(BookTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(LoadResult result) {
        // If isFailed() is true, only a toast is shown. Otherwise the data must be a Map with the
        // tag list under "list" and an Integer under "index".
        if (result.isFailed()) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> dataMap = (Map<String, Object>) result.getData();
            activity.refreshTags((List<BookExtraInfo>) dataMap.get("list"), (Integer) dataMap.get("index"));
        }
    }
}
