package com.galnovio.wonderfie.book.cache;

import android.content.Context;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public books of one explore category (album/expList), page by page. The first page is also kept (as the server's answer, in the "BookExplore"
 * preferences under "exp_" plus the category number) so the screen shows it before the server answers; BookCacheKeys.clear
 * drops it.
 */
public final class ExpBookLoader {
    // The preferences key of the kept first page, the server op and its fixed parameters.
    private final String key;
    private final String op;
    private final Map<String, Object> params;

    private int page = 0;
    private boolean hasNext = true;

    public ExpBookLoader(int cgSeq) {
        this("exp_" + cgSeq, "expList", Collections.<String, Object>singletonMap("ExpNbr", cgSeq));
    }

    /** The same paging for another list (RecommendBookLoader). */
    ExpBookLoader(String key, String op, Map<String, Object> params) {
        this.key = key;
        this.op = op;
        this.params = params;
    }

    /**
     * The kept first page, or null when none was kept.
     */
    public final List<Book> load() {
        String text = WFApp.getInstance().getSharedPreferences(BookCacheKeys.PREFS, Context.MODE_PRIVATE)
                .getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return BookFetcher.parseBooks(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Starts the paging again from the first page.
     */
    public final void reset() {
        page = 0;
        hasNext = true;
    }

    /**
     * The first page from the server, kept for load(); null when the request failed.
     */
    public final List<Book> loadFirst(BaseActivity act) {
        JSONObject answer = request(act, 0);
        if (answer == null) {
            return null;
        }
        WFApp.getInstance().getSharedPreferences(BookCacheKeys.PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, answer.toString()).commit();
        page = 1;
        return BookFetcher.parseBooks(answer);
    }

    /**
     * The page after the last one loaded; null when the request failed.
     */
    public final List<Book> loadMore(BaseActivity act) {
        JSONObject answer = request(act, page);
        if (answer == null) {
            return null;
        }
        page++;
        return BookFetcher.parseBooks(answer);
    }

    /**
     * Whether the server holds a page after the last one loaded.
     */
    public final boolean hasNext() {
        return hasNext;
    }

    private JSONObject request(BaseActivity act, int page) {
        Map<String, Object> params = new HashMap<String, Object>(this.params);
        params.put("_page", page);
        JSONObject answer = BookFetcher.request(act, op, params, false);
        if (answer != null) {
            hasNext = DensityUtil.getInt(answer, "IsFinish", 1) == 0;
        }
        return answer;
    }
}
