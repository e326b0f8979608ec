/*
 * Describes one magazine page item: three image references, image positions, text boxes and
 * layers, carried between components as a Parcelable. kind decides how the images are held:
 * Integer values when kind is 1, strings otherwise. The Parcel constructor and writeToParcel
 * branch on kind in the same way. loadFirstImage and loadSecondImage hand the second and third
 * images to an ImageDisplayer for decoding.
 */
package com.galnovio.wonderfie.source.mag;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("synthetic-access")
public class MagDetailItem implements Parcelable {

  public final static Creator<MagDetailItem> CREATOR = new MagDetailItemCreator();

  /**
   * Fixed width of 640 shared by every item.
   */
  public static int getFrameWidth() {
    return 640;
  }

  public MagDetailItem() {
  }

  /**
   * kind must be read first because it decides whether the three images are read as ints or
   * strings. The rest follows writeToParcel's order.
   */
  MagDetailItem(final Parcel source) {
    kind = source.readInt();
    seq = source.readInt();
    if (kind == 1) {
      firstImage = source.readInt();
      secondImage = source.readInt();
      thirdImage = source.readInt();
    } else {
      firstImage = source.readString();
      secondImage = source.readString();
      thirdImage = source.readString();
    }
    imagePositions = new ArrayList<>();
    source.readList(imagePositions, getClass().getClassLoader());
    flag = source.readInt() == 1;
    texts = new ArrayList<>();
    source.readList(texts, getClass().getClassLoader());
    // layers already holds an empty list from its field initializer, which runs before this
    // constructor body, so the read appends to it.
    source.readList(layers, MagDetailLayer.class.getClassLoader());
  }

  /** Images are Integer values when kind is 1, otherwise strings. */
  int kind = 2, seq;
  /**
   * Images start as Integer 0, which the load methods treat as unset when kind is 1. With the
   * default kind 2, an unset image is parcelled as the string "0".
   */
  Object firstImage = 0;
  Object secondImage = 0;
  Object thirdImage = 0;
  List<ImagePosition> imagePositions;
  boolean flag;
  List<MagDetailText> texts = new ArrayList<>();
  List<MagDetailLayer> layers = new ArrayList<>();

  public final Object getFirstImage() {
    return firstImage;
  }

  public final Object getSecondImage() {
    return secondImage;

  }

  public final Object getThirdImage() {
    return thirdImage;
  }

  /**
   * Decodes the second image; null when kind is 1 and the image is unset.
   */
  public final Bitmap loadFirstImage(final ImageDisplayer displayer) {
    Bitmap b = null;
    // For any kind other than 1 the value goes to the displayer unchecked. For kind 1, a null or
    // Integer 0 skips decoding and the method returns null.
    if (kind != 1 || (secondImage != null && !secondImage.equals(0))) {
      b = displayer.decodeBitmap(secondImage);
    }
    return b;
  }

  public final Bitmap loadSecondImage(final ImageDisplayer displayer) {
    Bitmap b = null;
    if (kind != 1 || (thirdImage != null && !thirdImage.equals(0))) {
      b = displayer.decodeBitmap(thirdImage);
    }
    return b;
  }

  public final List<ImagePosition> getImagePositions() {
    return imagePositions;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(kind);
    dest.writeInt(seq);
    if (kind == 1) {
      // Precondition: with kind 1 each image must hold an Integer, or the cast throws
      // ClassCastException.
      dest.writeInt((Integer) firstImage);
      dest.writeInt((Integer) secondImage);
      dest.writeInt((Integer) thirdImage);
    } else {
      // String.valueOf writes a null image as the text "null", which reads back as that string.
      dest.writeString(String.valueOf(firstImage));
      dest.writeString(String.valueOf(secondImage));
      dest.writeString(String.valueOf(thirdImage));
    }
    dest.writeList(imagePositions);
    dest.writeInt((flag ? 1 : 0));
    dest.writeList(texts);
    dest.writeList(layers);
  }

  public final int getSeq() {
    return seq;
  }

  public final List<MagDetailText> getTexts() {
    return texts;
  }

  public final List<MagDetailLayer> getLayers() {
    return layers;
  }

}
