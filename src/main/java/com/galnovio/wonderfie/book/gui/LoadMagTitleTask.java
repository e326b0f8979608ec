/*
 * Looks up a default title for the fragment's magazine on a background thread and stores it in the
 * fragment's defaultName. The task returns null and leaves onPostExecute as the AsyncTask default.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.source.mag.MagDetailDbHelper;
import com.galnovio.wonderfie.source.mag.MagazineDetail;
import com.galnovio.wonderfie.util.DensityUtil;

final class LoadMagTitleTask extends AsyncTask<Object, Void, Object> {

    final FreeCombMagListFragment fragment;

    LoadMagTitleTask(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String title = null;

        int seq = this.fragment.magazine.getSeq();
        // A seq of 0 or below skips the first lookup, and a detached fragment (getActivity() null)
        // skips both lookups.
        if (seq > 0 && this.fragment.getActivity() != null) {
            MagazineDetail magItem = MagDetailDbHelper.loadDetailFromCache((BaseActivity) this.fragment.getActivity(), seq);
            if (magItem != null) {
                title = DensityUtil.decodeTitle(magItem.getDefaultTitles());
            }
        }

        // Falls back to the cached titles of magazine 1 when nothing usable came back; for seq 1
        // itself the fallback is skipped because it would read the same entry again.
        if (TextUtils.isEmpty(title)) {
            if (seq != 1 && this.fragment.getActivity() != null) {
                MagazineDetail magItem = MagDetailDbHelper.loadDetailFromCache((BaseActivity) this.fragment.getActivity(), 1);
                if (magItem != null) {
                    title = DensityUtil.decodeTitle(magItem.getDefaultTitles());
                }
            }
        }

        // Written from the background thread; the value is null or empty when neither lookup found
        // a title.
        this.fragment.defaultName = title;

        return null;
    }
}
