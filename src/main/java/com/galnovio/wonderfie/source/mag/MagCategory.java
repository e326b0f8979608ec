/*
 * Models a magazine category as a TemplateObject. parseData copies key, sequence, display name and
 * byIndex out of the inherited rowData map, and these fields plus the inherited type travel
 * through a Parcel. The display name backs both getName and setName.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.DensityUtil;

/**
 * 
 * Magazine category model
 * 
 */
@SuppressWarnings({"synthetic-access"})
public class MagCategory extends TemplateObject implements Parcelable {

  public final static Creator<MagCategory> CREATOR = new MagCategoryCreator();

  public MagCategory() {
  }

  // Read order must match writeToParcel: key, type, seq, displayName, byIndex.
  MagCategory(final Parcel source) {
    key = source.readInt();
    type = source.readInt();
    seq = source.readInt();
    displayName = source.readString();
    byIndex = source.readInt();
  }

  int key;
  int byIndex;
  String displayName;

  public int getByIndex() {
    return byIndex;
  }

  public void setByIndex(final int byIndex) {
    this.byIndex = byIndex;
  }

  @Override
  public void parseData() {
    key = DensityUtil.getInt(rowData, "key", 0);
    // The sequence comes from "CategorySeq", the same key Magazine reads as its category sequence.
    seq = DensityUtil.getInt(rowData, "CategorySeq", 0);
    displayName = DensityUtil.getString(rowData, "name", "");
    byIndex = DensityUtil.getInt(rowData, "byIndex", 0);
  }

  @Override
  public void setName(final String name) {
    displayName = name;
  }

  @Override
  public String getName() {
    return displayName;
  }

  // Reports type 0 and a null type name, and dlBasePath is null. Magazine reports 4, "magazine"
  // and the storage base path.
  @Override
  public int getTempType() {
    return 0;
  }

  @Override
  public String getTempTypeName() {
    return null;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(key);
    dest.writeInt(type);
    dest.writeInt(seq);
    dest.writeString(displayName);
    dest.writeInt(byIndex);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String dlBasePath() {
    return null;
  }

}
