/*
 * Parcelable creator that rebuilds CameraParams from a Parcel through its parcel constructor and
 * allocates typed CameraParams arrays.
 */
package com.torrodor.camera;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraParamsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new CameraParams(source, (byte) 0);
	}
			
	@Override
	public final Object[] newArray(int size) {
		return new CameraParams[size];
	}
}
