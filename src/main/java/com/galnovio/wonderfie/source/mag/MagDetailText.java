/*
 * Holds one text box on a magazine page: position and size, text, font, style, color, outline,
 * size, alignment and rotation. Values are set through setters or package access and carried
 * between components as a Parcelable. Nothing here parses or checks them.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"synthetic-access"})
public class MagDetailText implements Parcelable {

  public final static Creator<MagDetailText> CREATOR = new MagDetailTextCreator();

  public MagDetailText() {
  }

  // Package-private, so only classes in this package build instances from a Parcel. Any field
  // added or moved must be changed here and in writeToParcel together, or every later value is
  // read from the wrong slot.
  MagDetailText(final Parcel source) {
    left = source.readInt();
    top = source.readInt();
    width = source.readInt();
    height = source.readInt();
    text = source.readString();
    font = source.readString();
    style = source.readInt();
    color = source.readString();
    outline = source.readString();
    size = source.readInt();
    align = source.readString();
    rotation = source.readInt();
  }

  // Package-private fields, so classes in this package can assign them directly without the
  // setters.
  int left, top, width, height;
  String text;
  String font;
  int style;
  String color, outline;
  int size;
  String align;
  int rotation;

  public final int getLeft() {
    return left;
  }

  @SuppressWarnings("unused")
  public final void setLeft(final int left) {
    this.left = left;
  }

  public final int getTop() {
    return top;
  }

  @SuppressWarnings("unused")
  public final void setTop(final int top) {
    this.top = top;
  }

  public final int getWidth() {
    return width;
  }

  @SuppressWarnings("unused")
  public final void setWidth(final int width) {
    this.width = width;
  }

  public final int getHeight() {
    return height;
  }

  @SuppressWarnings("unused")
  public final void setHeight(final int height) {
    this.height = height;
  }

  public final String getText() {
    return text;
  }

  @SuppressWarnings("unused")
  public final void setText(final String text) {
    this.text = text;
  }

  public final String getFont() {
    return font;
  }

  @SuppressWarnings("unused")
  public final void setFont(final String font) {
    this.font = font;
  }

  public final String getColor() {
    return color;
  }

  @SuppressWarnings("unused")
  public final void setColor(final String color) {
    this.color = color;
  }

  public final String getOutline() {
    return outline;
  }

  @SuppressWarnings("unused")
  public final void setOutline(final String outline) {
    this.outline = outline;
  }

  public final int getSize() {
    return size;
  }

  @SuppressWarnings("unused")
  public final void setSize(final int size) {
    this.size = size;
  }

  public final String getAlign() {
    return align;
  }

  public final void setAlign(final String align) {
    this.align = align;
  }

  // Pairs with getRotation. Both read and write the rotation field.
  public final void setRotate(final int rotation) {
    this.rotation = rotation;
  }

  public final int getRotation() {
    return rotation;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  // Must keep the constructor's read order: left, top, width, height, text, font, style, color,
  // outline, size, align, rotation. style has no accessor but is still carried.
  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(left);
    dest.writeInt(top);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeString(text);
    dest.writeString(font);
    dest.writeInt(style);
    dest.writeString(color);
    dest.writeString(outline);
    dest.writeInt(size);
    dest.writeString(align);
    dest.writeInt(rotation);
  }

}
