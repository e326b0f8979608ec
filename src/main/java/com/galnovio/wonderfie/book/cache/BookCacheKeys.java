package com.galnovio.wonderfie.book.cache;

import android.content.Context;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.BookExpCg;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The explore categories (album/expCgList), page by page, and the inform that says the explore
 * lists changed (Plugin "album", cacheType "explore"): it drops the first pages that ExpBookLoader
 * and RecommendBookLoader keep.
 */
public final class BookCacheKeys {
    public static final String PLUGIN = "album";
    public static final String CACHE_TYPE = "explore";
    /** The preferences the explore loaders keep their first pages in. */
    static final String PREFS = "BookExplore";

    private int page = 0;
    private boolean hasNext = true;

    /**
     * Drops the kept first pages of the explore lists.
     */
    public static void clear() {
        WFApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public final void reset() {
        page = 0;
        hasNext = true;
    }

    /**
     * The first page of categories; null when the request failed.
     */
    public final List<BookExpCg> loadFirst(BaseActivity act) {
        page = 0;
        return loadMore(act);
    }

    /**
     * The page after the last one loaded; null when the request failed.
     */
    public final List<BookExpCg> loadMore(BaseActivity act) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("_page", page);
        JSONObject answer = BookFetcher.request(act, "expCgList", params, false);
        if (answer == null) {
            return null;
        }
        page++;
        hasNext = DensityUtil.getInt(answer, "IsFinish", 1) == 0;
        List<BookExpCg> categories = new ArrayList<BookExpCg>();
        JSONArray rows = DensityUtil.getJSONArray(answer, "Rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) continue;
                BookExpCg category = new BookExpCg();
                category.setExpId(DensityUtil.getInt(row, "ExpNbr", 0));
                category.setExpName(DensityUtil.getString(row, "ExpName", ""));
                // the grid of the category shows the owners' photos, the like counts and the view
                // counts as these say (BookExploreFragment.showBooks); IsNew marks its tab
                category.setUnlocked(DensityUtil.getInt(row, "ShowPhoto", 1) == 1);
                category.setViewed(DensityUtil.getInt(row, "ShowLike", 1) == 1);
                category.setLocked(DensityUtil.getInt(row, "ShowView", 1) == 1);
                category.setFavorited(DensityUtil.getInt(row, "IsNew", 0) == 1);
                categories.add(category);
            }
        }
        return categories;
    }

    public final boolean hasNext() {
        return hasNext;
    }
}
