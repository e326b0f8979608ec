/*
 * Loads a BookTextInputParam for ArticleEditActivity through TextInputPrefs on a worker thread.
 * Back on the main thread it either stores the result on the activity, saves it back and refreshes
 * the action button, or calls handleOpenFail.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.AsyncTask;

import com.galnovio.wonderfie.book.cache.TextInputPrefs;
import com.galnovio.wonderfie.book.object.BookTextInputParam;

final class ArticleLoadTask extends AsyncTask {
    final ArticleEditActivity activity;

    ArticleLoadTask(ArticleEditActivity articleEditActivity) {
        activity = articleEditActivity;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        return TextInputPrefs.fetchTextInputParam(activity);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        activity.handleOpenFail();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((BookTextInputParam) obj);
        if (obj != null) {
            activity.param = ((BookTextInputParam) obj);
            TextInputPrefs.saveTextInputParam(activity.param);
            activity.updateActionButton();
            return;
        } else {
            // A null result, as from a failed fetch, takes the same path as a cancelled task.
            activity.handleOpenFail();
            return;
        }
    }
}
