/*
 * Parcelable holder of an enabled flag and twelve width/height pairs, grouped into fixed, normal,
 * alternate and high sets of three. getSizes picks a set from its two flags, and getFixedSizes
 * returns the fixed set. Both turn each pair into a CameraSize, or into null when the pair is not
 * set. The parcel constructor and writeToParcel must use the same order: the flag as an int, then
 * the twelve arrays.
 */
package com.torrodor.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.camera.util.CameraSize;

import java.util.ArrayList;

public class CameraParams implements Parcelable {
    public static final Creator<CameraParams> CREATOR = new CameraParamsCreator();

    /**
     * Each array is a width and height pair. The arrays must already have length 2, because
     * readIntArray fills an existing array and throws if the parcelled length differs.
     */
    int[] fixedSizeA = new int[2];
    int[] fixedSizeB = new int[2];
    int[] fixedSizeC = new int[2];
    int[] normalSizeA = new int[2];
    int[] normalSizeB = new int[2];
    int[] normalSizeC = new int[2];
    int[] altSizeA = new int[2];
    int[] altSizeB = new int[2];
    int[] altSizeC = new int[2];
    private int[] highSizeA = new int[2];
    private int[] highSizeB = new int[2];
    int[] highSizeC = new int[2];

    private boolean enabled;

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    private CameraParams(Parcel parcel) {
        enabled = parcel.readInt() == 1;
        parcel.readIntArray(fixedSizeA);
        parcel.readIntArray(fixedSizeB);
        parcel.readIntArray(fixedSizeC);
        parcel.readIntArray(normalSizeA);
        parcel.readIntArray(normalSizeB);
        parcel.readIntArray(normalSizeC);
        parcel.readIntArray(altSizeA);
        parcel.readIntArray(altSizeB);
        parcel.readIntArray(altSizeC);
        parcel.readIntArray(highSizeA);
        parcel.readIntArray(highSizeB);
        parcel.readIntArray(highSizeC);
    }

    /**
     * The byte argument is ignored; this constructor lets package code reach the private one.
     */
    CameraParams(Parcel parcel, byte b) {
        this(parcel);
    }

    /**
     * The arrays stay all zero here, so every toSize call returns null for an instance built this
     * way.
     */
    private CameraParams(boolean z) {
        enabled = z;
    }

    CameraParams(boolean z, byte b) {
        this(z);
    }

    /**
     * Both dimensions must be positive: {1920, 1080} gives a size, while {0, 1080} gives null.
     */
    private static CameraSize toSize(int[] a) {
        return a[0] > 0 && a[1] > 0 ? new CameraSize(a[0], a[1]) : null;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Always returns three entries, any of which may be null. The high set is chosen when both
     * flags are true, the alternate set when only isInbugging is true, and the normal set
     * otherwise.
     */
    public final ArrayList<CameraSize> getSizes(boolean isInbugging, boolean imageResolution) {
        ArrayList<CameraSize> results = new ArrayList();
        if (isInbugging) {
            if (imageResolution) {
                results.add(toSize(this.highSizeA));
                results.add(toSize(this.highSizeB));
                results.add(toSize(this.highSizeC));
            } else {
                results.add(toSize(this.altSizeA));
                results.add(toSize(this.altSizeB));
                results.add(toSize(this.altSizeC));
            }
        } else {
            results.add(toSize(this.normalSizeA));
            results.add(toSize(this.normalSizeB));
            results.add(toSize(this.normalSizeC));
        }
        return results;
    }

    /**
     * Returns three entries, with null in place of any unset pair.
     */
    public final ArrayList<CameraSize> getFixedSizes() {
        ArrayList<CameraSize> results = new ArrayList();
        results.add(toSize(this.fixedSizeA));
        results.add(toSize(this.fixedSizeB));
        results.add(toSize(this.fixedSizeC));
        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0 because the parcel constructor treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeIntArray(this.fixedSizeA);
        dest.writeIntArray(this.fixedSizeB);
        dest.writeIntArray(this.fixedSizeC);
        dest.writeIntArray(this.normalSizeA);
        dest.writeIntArray(this.normalSizeB);
        dest.writeIntArray(this.normalSizeC);
        dest.writeIntArray(this.altSizeA);
        dest.writeIntArray(this.altSizeB);
        dest.writeIntArray(this.altSizeC);
        dest.writeIntArray(this.highSizeA);
        dest.writeIntArray(this.highSizeB);
        dest.writeIntArray(this.highSizeC);
    }
}
