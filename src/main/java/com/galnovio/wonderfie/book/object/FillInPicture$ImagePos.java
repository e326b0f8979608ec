package com.galnovio.wonderfie.book.object;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Placement of one image: its path, optional 3x3 matrix values, bounds, index and label.
 */
public class FillInPicture$ImagePos implements Parcelable {
    public static final Creator<FillInPicture$ImagePos> CREATOR = new ImagePosCreator();
    private float[] matrix;
    private Rect bounds;
    private String imagePath;
    private int index;
    private String label;
    /** Width in px of the bitmap the bounds were found in; not parcelled. */
    private int imageWidth;

    public FillInPicture$ImagePos() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A leading int of 1 means matrix values
     * follow.
     */
    public FillInPicture$ImagePos(Parcel in) {
        this.imagePath = in.readString();
        if (in.readInt() == 1) {
            // readFloatArray needs the written length to equal this array's length, so a matrix
            // set on this object must have exactly 9 values.
            this.matrix = new float[9];
            in.readFloatArray(this.matrix);
        } else {
            this.matrix = null;
        }

        // bounds may be null; it travels as a nullable parcelable.
        this.bounds = in.readParcelable(this.getClass().getClassLoader());
        this.index = in.readInt();
        this.label = in.readString();
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final float[] getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        // A flag of 1 or 0 is written before the matrix so null survives the round trip.
        if (this.matrix != null) {
            dest.writeInt(1);
            dest.writeFloatArray(this.matrix);
        } else {
            dest.writeInt(0);
        }

        dest.writeParcelable(this.bounds, flags);
        dest.writeInt(this.index);
        dest.writeString(this.label);
    }
}
