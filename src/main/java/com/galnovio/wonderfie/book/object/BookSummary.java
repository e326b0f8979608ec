/*
 * Holds a book's title, owner, attached MyBook, note, rank and update time. It hands paged message
 * loading to a BookMsgCache made on first use. refresh, loadMore and hasMore all share that one
 * cache, so hasMore reflects the paging state left by the last refresh or loadMore.
 */
package com.galnovio.wonderfie.book.object;

import com.galnovio.wonderfie.book.cache.BookMsgCache;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

public final class BookSummary {
    private BookMsgCache helper;
    private String title;
    private User owner;
    private MyBook myBook;
    private String note;
    private int rank;
    private long updatedAt;

    /**
     * Synchronized so concurrent first calls share one cache instead of each creating its own;
     * every later call returns the same instance.
     */
    private synchronized BookMsgCache getOrCreateHelper() {
        if (this.helper == null) {
            this.helper = new BookMsgCache();
        }

        return this.helper;
    }

    /**
     * Calls the cache's refresh with the listener.
     */
    public final void refresh(ResultListener<BookSummary> listener) {
        this.getOrCreateHelper().refresh(listener);
    }

    /**
     * Calls the cache's loadMore with the listener.
     */
    public final void loadMore(ResultListener<BookSummary> listener) {
        this.getOrCreateHelper().loadMore(listener);
    }

    /**
     * Called before any refresh or loadMore, this asks a freshly created cache.
     */
    public final boolean hasMore() {
        return this.getOrCreateHelper().hasMore();
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setOwner(User owner) {
        this.owner = owner;
    }

    public final User getOwner() {
        return this.owner;
    }

    public final void setMyBook(MyBook myBook) {
        this.myBook = myBook;
    }

    public final MyBook getMyBook() {
        return this.myBook;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

}
