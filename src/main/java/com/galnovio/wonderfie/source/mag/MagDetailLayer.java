/*
 * Describes one positioned layer of a magazine page: a type string, width, height, top and left,
 * plus an extra string. fromJson and listFromJson build layers from the keys "type", "w", "h",
 * "t", "l" and "Extra", and toJson writes the same keys back. The Parcel constructor and
 * writeToParcel carry the same six fields in one fixed order.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("synthetic-access")
public class MagDetailLayer implements Parcelable {

  private String type;
  private int width;
  private int height;
  private int top;
  private int left;

  private String extra;

  public MagDetailLayer() {
  }

  protected MagDetailLayer(Parcel in) {
    type = in.readString();
    width = in.readInt();
    height = in.readInt();
    top = in.readInt();
    left = in.readInt();
    extra = in.readString();
  }

  public final static Creator<MagDetailLayer> CREATOR = new MagDetailLayerCreator();

  /**
   * Returns null only for null input. Keys are read in order, and the first missing or mistyped
   * one silently stops reading, so later fields stay null or 0. For example, an object lacking "t"
   * keeps type, width and height but has top 0, left 0 and extra null.
   */
  public static MagDetailLayer fromJson(final JSONObject json) {
    MagDetailLayer obj = null;
    if (json != null) {
      obj = new MagDetailLayer();
      try {
        obj.type = json.getString("type");
        obj.width = json.getInt("w");
        obj.height = json.getInt("h");
        obj.top = json.getInt("t");
        obj.left = json.getInt("l");
        obj.setExtra(json.getString("Extra"));
      } catch (JSONException ignored) {
      }
    }
    return obj;
  }

  /**
   * Precondition: jsonArray is not null. An element that is not a JSON object is skipped after
   * printing the error. The result never holds null entries but can be shorter than the array.
   */
  public static List<MagDetailLayer> listFromJson(final JSONArray jsonArray) {
    List<MagDetailLayer> list = new ArrayList<>();
    int n = jsonArray.length();
    for (int i = 0; i < n; i++) {
      try {
        list.add(fromJson(jsonArray.getJSONObject(i)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  public final String getType() {
    return type;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final int getTop() {
    return top;
  }

  public final int getLeft() {
    return left;
  }

  public final String getExtra() {
    return extra;
  }

  public final void setExtra(final String extra) {
    this.extra = extra;
  }

  /**
   * Each key is put separately so one failure does not lose the others. A null type or extra is
   * left out, because put with a null value removes the key.
   */
  public final JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("type", type);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("w", width);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("h", height);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("t", top);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("l", left);
    } catch (JSONException ignored) {
    }
    try {
      obj.put("Extra", extra);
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
    dest.writeString(type);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(top);
    dest.writeInt(left);
    dest.writeString(extra);
  }
}
