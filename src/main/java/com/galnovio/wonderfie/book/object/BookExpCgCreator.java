/*
 * Parcel creator for BookExpCg that calls its protected parcel constructor directly, with no
 * marker argument.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BookExpCgCreator implements Parcelable.Creator<BookExpCg> {

    @Override
    public final BookExpCg createFromParcel(Parcel source) {
        return new BookExpCg(source);
    }

    @Override
    public final BookExpCg[] newArray(int size) {
        return new BookExpCg[size];
    }
}
