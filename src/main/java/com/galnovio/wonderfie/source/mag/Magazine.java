/*
 * Models one magazine template as a TemplateObject. parseData fills key, sequence, category
 * sequence, name, price, cover image, byIndex and a detail tick from the inherited rowData map.
 * When that map is absent, getRowData rebuilds it from the fields under the same keys. These
 * fields plus the inherited type travel through a Parcel. The cover is stored as a string, but
 * getImg returns an Integer when it parses as a number.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"synthetic-access"})
public class Magazine extends TemplateObject implements Parcelable {

  // kSeq holds the same "MagSeq" key that parseData and getRowData use for the sequence.
  public static String plugin = "wftpl";
  public static String op = "magList";
  public static String kSeq = "MagSeq";
  public final static Creator<Magazine> CREATOR = new MagazineCreator();

  public Magazine() {
  }

  // Read order matches writeToParcel: key, type, seq, categorySeq, name, price, imgCover, byIndex,
  // detailTick.
  Magazine(final Parcel source) {
    key = source.readInt();
    type = source.readInt();
    seq = source.readInt();
    categorySeq = source.readInt();
    name = source.readString();
    price = source.readFloat();
    imgCover = source.readString();
    byIndex = source.readInt();
    detailTick = source.readLong();
  }

  int key, categorySeq;
  String imgCover;
  int byIndex;
  long detailTick;
  float price;

  public int getByIndex() {
    return byIndex;
  }

  public void setByIndex(final int byIndex) {
    this.byIndex = byIndex;
  }

  public int getKey() {
    return key;
  }

  public void setKey(final int key) {
    this.key = key;
  }

  public int getCategorySeq() {
    return categorySeq;
  }

  public void setCategorySeq(final int categorySeq) {
    this.categorySeq = categorySeq;
  }

  public long getDetailTick() {
    return detailTick;
  }

  public void setDetailTick(final long detailTick) {
    this.detailTick = detailTick;
  }

  public float getPrice() {
    return price;
  }

  public void setPrice(final float price) {
    this.price = price;
  }

  @Override
  public void parseData() {
    key = DensityUtil.getInt(rowData, "key", 0);
    seq = DensityUtil.getInt(rowData, "MagSeq", 0);
    categorySeq = DensityUtil.getInt(rowData, "CategorySeq", 0);
    name = DensityUtil.getString(rowData, "name", "");
    // price and detailTick are read without an explicit default, unlike the other keys.
    price = DensityUtil.getFloat(rowData, "price");
    imgCover = DensityUtil.getString(rowData, "imgCover", "");
    byIndex = DensityUtil.getInt(rowData, "byIndex", 0);
    detailTick = DensityUtil.getLong(rowData, "DetailTick");
  }

  // Builds the map only while rowData is null, so a map already parsed or built is returned as it
  // is. Later changes through the setters do not reach an existing map. The result is then taken
  // from the superclass.
  @Override
  public Map<String, Object> getRowData() {
    if (rowData == null) {
      rowData = new HashMap<>();
      rowData.put("key", key);
      rowData.put("MagSeq", seq);
      rowData.put("CategorySeq", categorySeq);
      rowData.put("name", name);
      rowData.put("price", price);
      rowData.put("imgCover", imgCover);
      rowData.put("byIndex", byIndex);
      rowData.put("DetailTick", detailTick);
    }
    return super.getRowData();
  }

  @SuppressWarnings("unused")
  public void setImg(final Object url) {
    imgCover = String.valueOf(url);
  }

  public Object getImg() {
    // Numeric values are returned as Integer, anything else as the string
    Object img;
    // For example, "34" yields Integer 34, while "cover.jpg" or "" stays a String. A null imgCover
    // also throws NumberFormatException, so null is returned.
    try {
      img = Integer.parseInt(imgCover);
    } catch (NumberFormatException ignored) {
      img = imgCover;
    }
    return img;
  }

  @Override
  public int getTempType() {
    return 4;
  }

  @Override
  public String getTempTypeName() {
    return "magazine";
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(key);
    dest.writeInt(type);
    dest.writeInt(seq);
    dest.writeInt(categorySeq);
    dest.writeString(name);
    dest.writeFloat(price);
    dest.writeString(imgCover);
    dest.writeInt(byIndex);
    dest.writeLong(detailTick);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String dlBasePath() {
    return StoragePaths.getBasePath();
  }

}
