/*
 * Rebuilds a Scene from a Parcel by calling the Scene constructor that takes the parcel and a byte
 * argument, and allocates empty Scene arrays of a given size.
 */
package com.galnovio.wonderfie.source.scene;

import android.os.Parcel;
import android.os.Parcelable;

final class SceneCreator implements Parcelable.Creator<Scene> {

	@Override
    public final Scene createFromParcel(final Parcel source) {
	    return new Scene(source, (byte) 0);
    }

	@Override
    public final Scene[] newArray(final int size) {
	    return new Scene[size];
	}
}
