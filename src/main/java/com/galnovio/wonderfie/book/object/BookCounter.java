/*
 * The counts travel as two bare ints with no null or version marker, so the parcel constructor and
 * writeToParcel must keep the same order.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an album's like and comment counts, written as two ints in that order.
 */
public class BookCounter implements Parcelable {
    /**
     * Android looks up CREATOR by name to rebuild instances. It goes through the package-private
     * marker constructor because the parcel constructor is private.
     */
    public static final Creator<BookCounter> CREATOR = new BookCounterCreator();
    private int likeCount;
    private int commentCount;

    /**
     * Both counts start at zero.
     */
    public BookCounter() {
    }

    /**
     * Reads likeCount, then commentCount, matching writeToParcel.
     */
    private BookCounter(Parcel source) {
        this.likeCount = source.readInt();
        this.commentCount = source.readInt();
    }

    /**
     * The byte argument is ignored; it only gives BookCounterCreator, in the same package, a way
     * to reach the private parcel constructor.
     */
    BookCounter(Parcel source, byte marker) {
        this(source);
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
    }
}
