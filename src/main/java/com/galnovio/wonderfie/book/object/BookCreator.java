/*
 * Parcel creator for Book that goes through the marker constructor, which runs readFromParcel on
 * the source.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator<Book> {

    @Override
    public final Book createFromParcel(Parcel source) {
        return new Book(source, (byte) 0);
    }

    @Override
    public final Book[] newArray(int size) {
        return new Book[size];
    }
}
