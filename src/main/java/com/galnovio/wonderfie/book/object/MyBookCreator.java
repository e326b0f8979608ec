/*
 * Parcel creator for MyBook. Its marker constructor reads Book's layout first, then MyBook's own
 * fields.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class MyBookCreator implements Parcelable.Creator<MyBook> {

    @Override
    public final MyBook createFromParcel(Parcel source) {
        return new MyBook(source, (byte) 0);
    }

    @Override
    public final MyBook[] newArray(int size) {
        return new MyBook[size];
    }
}
