package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of view and download counts, written as two ints in that order.
 */
public class BookCounter implements Parcelable {
    public static final Creator<BookCounter> CREATOR = new BookCounterCreator();
    private int viewCount;
    private int downloadCount;

    public BookCounter() {
    }

    /**
     * Reads viewCount, then downloadCount, matching writeToParcel.
     */
    private BookCounter(Parcel source) {
        this.viewCount = source.readInt();
        this.downloadCount = source.readInt();
    }

    /**
     * The byte is ignored. It lets BookCounterCreator reach the private constructor.
     */
    BookCounter(Parcel source, byte marker) {
        this(source);
    }

    public final void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public final int getViewCount() {
        return this.viewCount;
    }

    public final void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public final int getDownloadCount() {
        return this.downloadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewCount);
        dest.writeInt(this.downloadCount);
    }
}
