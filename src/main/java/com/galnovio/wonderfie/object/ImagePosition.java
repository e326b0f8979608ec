/*
 * Carries a photo's box on a template page through a Parcel as four ints.
 */
package com.galnovio.wonderfie.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a photo sits on a template page, in page pixels (the page is 640 x 960).
 */
public class ImagePosition implements Parcelable {

    /**
     * The fields are read back as width, height, left, top, the order writeToParcel writes them;
     * changing one order without the other swaps fields.
     */
    public static final Creator<ImagePosition> CREATOR = new Creator<ImagePosition>() {
        @Override
        public ImagePosition createFromParcel(Parcel source) {
            ImagePosition position = new ImagePosition();
            position.width = source.readInt();
            position.height = source.readInt();
            position.left = source.readInt();
            position.top = source.readInt();
            return position;
        }

        @Override
        public ImagePosition[] newArray(int size) {
            return new ImagePosition[size];
        }
    };

    public int width;
    public int height;
    public int left;
    public int top;

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(left);
        dest.writeInt(top);
    }
}
