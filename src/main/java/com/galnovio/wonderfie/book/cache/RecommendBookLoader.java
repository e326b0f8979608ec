package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * The recommended public books (album/recommendList), page by page. The first page is also kept (as the server's answer, in the "BookExplore"
 * preferences under "recommend") so the screen shows it before the server answers; BookCacheKeys.clear
 * drops it. The paging is ExpBookLoader's.
 */
public final class RecommendBookLoader {

    private final ExpBookLoader pages = create();

    private static ExpBookLoader create() {
        return new ExpBookLoader("recommend", "recommendList", Collections.<String, Object>emptyMap());
    }

    /**
     * The kept first page, or null when none was kept.
     */
    public static List<Book> load() {
        return create().load();
    }

    /**
     * Starts the paging again from the first page.
     */
    public final void reset() {
        pages.reset();
    }

    /**
     * The first page from the server, kept for load(); null when the request failed.
     */
    public final List<Book> loadFirst(BaseActivity act) {
        return pages.loadFirst(act);
    }

    /**
     * The page after the last one loaded; null when the request failed.
     */
    public final List<Book> loadMore(BaseActivity act) {
        return pages.loadMore(act);
    }

    /**
     * Whether the server holds a page after the last one loaded.
     */
    public final boolean hasNext() {
        return pages.hasNext();
    }
}
