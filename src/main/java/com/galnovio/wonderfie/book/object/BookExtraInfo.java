/*
 * Plain holder of a title, note, creation time, level and rank, with no parcel support or
 * behaviour of its own.
 */
package com.galnovio.wonderfie.book.object;

public final class BookExtraInfo {
    private String title;
    private String note;
    private long createdAt;
    private int level;
    private int rank;

    public final void setTitle(String title) {
        this.title = title;
    }


    public final void setNote(String note) {
        this.note = note;
    }

    public final String getNote() {
        return this.note;
    }


    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getRank() {
        return this.rank;
    }

    /**
     * createdAt is stored as given; no unit or conversion is applied here.
     */
    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }
}
