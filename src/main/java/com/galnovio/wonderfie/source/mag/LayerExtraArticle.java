/*
 * Holds the text, font size, alignment, text color and background color of an article layer.
 * fromJson fills it from a JSON string and toJson writes the same five keys back into a
 * JSONObject. It also travels between components as a Parcelable, so the Parcel constructor and
 * writeToParcel must handle the fields in one shared order.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text settings of an article layer, read from and written to JSON.
 */
@SuppressWarnings("synthetic-access")
public class LayerExtraArticle implements Parcelable {

  private String text;
  private int size;
  private String align;
  private String color;
  private String bgcolor;

  public LayerExtraArticle() {
  }

  /**
   * Reads in the order writeToParcel writes: text, size, align, color, bgcolor. Changing either
   * side alone shifts every value after the change.
   */
  protected LayerExtraArticle(Parcel in) {
    text = in.readString();
    size = in.readInt();
    align = in.readString();
    color = in.readString();
    bgcolor = in.readString();
  }

  /**
   * Android reads this static CREATOR field to rebuild instances from a Parcel.
   */
  public final static Creator<LayerExtraArticle> CREATOR = new LayerExtraArticleCreator();

  /**
   * Passes a default for each key: empty text, size 11, "center", "#000000" for the text color and
   * "#ffffff" for the background.
   */
  public static LayerExtraArticle fromJson(final String json) {
    LayerExtraArticle obj = new LayerExtraArticle();
    try {
      JSONObject jsonObj = new JSONObject(json);
      obj.setText(DensityUtil.getString(jsonObj, "text", ""));
      obj.setSize(DensityUtil.getInt(jsonObj, "size", 11));
      obj.setAlign(DensityUtil.getString(jsonObj, "align", "center"));
      obj.setColor(DensityUtil.getString(jsonObj, "color", "#000000"));
      // bgcolor has no setter, so the field is assigned directly.
      obj.bgcolor = DensityUtil.getString(jsonObj, "bgcolor", "#ffffff");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return obj;
  }

  @SuppressWarnings("unused")
  public final String getText() {
    return text;
  }

  @SuppressWarnings("unused")
  public final void setText(final String text) {
    this.text = text;
  }

  @SuppressWarnings("unused")
  public final int getSize() {
    return size;
  }

  @SuppressWarnings("unused")
  public final void setSize(final int size) {
    this.size = size;
  }

  @SuppressWarnings("unused")
  public final String getAlign() {
    return align;
  }

  @SuppressWarnings("unused")
  public final void setAlign(final String align) {
    this.align = align;
  }

  @SuppressWarnings("unused")
  public final String getColor() {
    return color;
  }

  @SuppressWarnings("unused")
  public final String getBgcolor() {
    return bgcolor;
  }

  public final void setColor(final String color) {
    this.color = color;
  }

  /**
   * Each put has its own try, so one failing key does not drop the rest. JSONObject.put with a
   * null value removes the key, so null strings are left out. If the output is passed back through
   * fromJson as a string, those keys then get fromJson's defaults.
   */
  public final JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("text", text);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("size", size);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("align", align);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("color", color);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("bgcolor", bgcolor);
    } catch (JSONException ignored) {
    }
    return obj;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(text);
    dest.writeInt(size);
    dest.writeString(align);
    dest.writeString(color);
    dest.writeString(bgcolor);
  }

}
