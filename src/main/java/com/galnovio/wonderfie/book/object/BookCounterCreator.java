/*
 * Parcel creator for BookCounter that rebuilds an instance through its marker constructor; the
 * byte it passes is ignored.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCounterCreator implements Parcelable.Creator<BookCounter> {

    @Override
    public final BookCounter createFromParcel(Parcel source) {
        return new BookCounter(source, (byte) 0);
    }

    @Override
    public final BookCounter[] newArray(int size) {
        return new BookCounter[size];
    }
}
