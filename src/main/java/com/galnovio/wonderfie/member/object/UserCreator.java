/*
 * Rebuilds User objects from a parcel through User's package-private parcel constructor, and makes
 * typed arrays of the requested size.
 */
package com.galnovio.wonderfie.member.object;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator<User> {

    @Override
    public final User createFromParcel(Parcel in) {
        return new User(in);
    }

    @Override
    public final User[] newArray(int size) {
        return new User[size];
    }

}
