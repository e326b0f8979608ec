/*
 * Parcelable fill-in page made of image slots (ImagePos) plus lists of pinch widgets, texts and
 * layers. Image slots are either pre-sized with nulls by resetImages and filled by index with
 * setImagePos, or appended with addImagePos. The parcel holds the four lists in a fixed order, so
 * any new field must be added at the same place in writeToParcel and the parcel constructor.
 */
package com.galnovio.wonderfie.book.object;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.source.mag.MagDetailText;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

import java.util.ArrayList;
import java.util.List;

public class FillInPicture implements Parcelable {
    public static final Creator<FillInPicture> CREATOR = new FillInPictureCreator();
    List<ImagePos> imagePositions;
    List<PinchWidget> pinchWidgets;
    List<MagDetailText> texts;
    List<MagDetailLayer> layers;

    /**
     * Only imagePositions is created; pinchWidgets, texts and layers stay null until their setters
     * are called.
     */
    public FillInPicture() {
        this.imagePositions = new ArrayList<>();
    }

    /**
     * For example, new FillInPicture(3) starts with three null slots, and the other three lists
     * stay null.
     */
    public FillInPicture(int imageCount) {
        this.resetImages(imageCount);
    }

    /**
     * All four lists are created before reading because readList adds into an existing list. The
     * element classes are loaded with this class's loader.
     */
    public FillInPicture(Parcel in) {
        this.imagePositions = new ArrayList<>();
        this.pinchWidgets = new ArrayList<>();
        this.texts = new ArrayList<>();
        this.layers = new ArrayList<>();
        in.readList(this.imagePositions, this.getClass().getClassLoader());
        in.readList(this.pinchWidgets, this.getClass().getClassLoader());
        in.readList(this.texts, this.getClass().getClassLoader());
        in.readList(this.layers, this.getClass().getClassLoader());
    }

    /**
     * Null slots are counted too: after resetImages(3) this returns 3 before any slot is filled.
     */
    public final int getImageCount() {
        return this.imagePositions != null ? this.imagePositions.size() : 0;
    }

    /**
     * Replaces the list and drops any earlier slots; a count of zero or less leaves it empty.
     */
    public final void resetImages(int imageCount) {
        this.imagePositions = new ArrayList();

        for (int i = 0; i < imageCount; ++i) {
            this.imagePositions.add(null);
        }

    }

    /**
     * An index past the end, such as 5 on three slots, returns null instead of throwing, the same
     * as an unfilled slot. A negative index still reaches get and throws
     * IndexOutOfBoundsException.
     */
    public final ImagePos getImagePos(int index) {
        return this.imagePositions != null && this.imagePositions.size() > index ? this.imagePositions.get(index) : null;
    }

    /**
     * The slot must already exist, so call resetImages first; an index at or past the size throws
     * IndexOutOfBoundsException.
     */
    public final void setImagePos(int index, ImagePos imagePos) {
        this.imagePositions.set(index, imagePos);
    }

    /**
     * Appends after any pre-sized slots, so after resetImages(2) the new entry lands at index 2.
     */
    public final void addImagePos(ImagePos imagePos) {
        this.imagePositions.add(imagePos);
    }

    /**
     * Returns the list itself, so a caller's changes show up in this object and in its next
     * parcel.
     */
    public final List<ImagePos> getImagePositions() {
        return this.imagePositions;
    }

    public final void setPinchWidgets(List<PinchWidget> pinchWidgets) {
        this.pinchWidgets = pinchWidgets;
    }

    public final List<PinchWidget> getPinchWidgets() {
        return this.pinchWidgets;
    }

    public final void setTexts(List<MagDetailText> texts) {
        this.texts = texts;
    }

    public final List<MagDetailText> getTexts() {
        return this.texts;
    }

    public final void setLayers(List<MagDetailLayer> layers) {
        this.layers = layers;
    }

    public final List<MagDetailLayer> getLayers() {
        return this.layers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists are written in the order the parcel constructor reads them. Each element must
        // be a type Parcel can write, such as a Parcelable.
        dest.writeList(this.imagePositions);
        dest.writeList(this.pinchWidgets);
        dest.writeList(this.texts);
        dest.writeList(this.layers);
    }

    /**
     * One image slot: an image path, an optional nine-float matrix, a bounds Rect, an index and a
     * label.
     */
    public static class ImagePos implements Parcelable {
        public static final Creator<ImagePos> CREATOR = new ImagePosCreator();
        private float[] matrix;
        private Rect bounds;
        private String imagePath;
        private int index;
        private String label;
        /** Width in px of the bitmap the bounds were found in; not parcelled. */
        private int imageWidth;

        public ImagePos() {
        }

        /**
         * imageWidth is not in the parcel, so an ImagePos read here has imageWidth 0.
         */
        public ImagePos(Parcel in) {
            this.imagePath = in.readString();
            // A 1 means nine floats follow; any other value leaves matrix null. readFloatArray
            // into the nine-slot array fails if a different length was written.
            if (in.readInt() == 1) {
                this.matrix = new float[9];
                in.readFloatArray(this.matrix);
            } else {
                this.matrix = null;
            }

            // bounds may be null; it goes through writeParcelable and readParcelable with this
            // class's loader.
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

        /**
         * Field order is path, matrix flag with its floats, bounds, index, label, the same order
         * ImagePos(Parcel) reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imagePath);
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
}
