/*
 * Holds a keyword, sort order, timestamp and author. It hands comment searches and paging to an
 * AlbumCommentCache made on first use. Every query method reaches that cache through
 * getOrCreateCache, so all calls on one holder share one cache and its paging state.
 */
package com.galnovio.wonderfie.book.object;

import com.galnovio.wonderfie.book.cache.AlbumCommentCache;
import com.galnovio.wonderfie.callback.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.List;

public final class BookDetailHolder {
    private String keyword;
    private int sortOrder;
    private long timestamp;
    private User author;
    private AlbumCommentCache cache;

    /**
     * Synchronized so two threads calling at once get the same cache rather than each creating its
     * own; after the first call the same instance is always returned.
     */
    private synchronized AlbumCommentCache getOrCreateCache() {
        if (this.cache == null) {
            this.cache = new AlbumCommentCache();
        }

        return this.cache;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void searchAsync(String query, ResultListener<BookDetailHolder> listener) {
        this.getOrCreateCache().loadCommentsAsync(query, listener);
    }

    /**
     * Returns the cache's reloadComments result unchanged, so the caller receives whatever list
     * the cache builds.
     */
    public final List<BookDetailHolder> queryByKeyword(String query) {
         return this.getOrCreateCache().reloadComments(query);
    }

    /**
     * Called before any load, this answers from a freshly created cache.
     */
    public final boolean canLoadMore() {
        return this.getOrCreateCache().hasMoreComments();
    }

    public final void loadMoreAsync(String orderBy, ResultListener<BookDetailHolder> listener) {
        this.getOrCreateCache().loadCommentsPageAsync(orderBy, listener);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setAuthor(User author) {
        this.author = author;
    }

    public final User getAuthor() {
        return this.author;
    }

}
