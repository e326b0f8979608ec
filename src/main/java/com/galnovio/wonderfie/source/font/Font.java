/*
 * Font template item, built from a server row map or from a Parcel, carrying a sequence number,
 * name, icon, file and size. The static op and plugin strings identify the font template type for
 * TemplateQuery and InformChecker, and kSeq is the sort key. writeToParcel and the Parcel
 * constructor must read and write fields in the same order. getFinalPath turns the stored file
 * into a full path when type is 2.
 */
package com.galnovio.wonderfie.source.font;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

/**
 * 字体
 */
public class Font extends TemplateObject implements Parcelable{
	
	/**
	 * These are non-final statics, and other classes compare against them to recognise font
	 * notifications and queries.
	 */
	public static String op = "fontList";
	public static String plugin = "wonderfie";
	public static String kSeq = "seq";
	/**
	 * Holds an Integer when type is 1 and a String otherwise, which is how the parcel code writes
	 * and reads it.
	 */
	Object icon;
	String file;
	long fsize;
	int byIndex;
	
	@Override
	public String getTempTypeName() {
		return "font";
	}

	@Override
	public int getTempType() {
		return 5;
	}

	@Override
	public void parseData() {
		// rowData is parsed here without null checks on the defaults. Missing keys become 0 or an
		// empty string.
		seq = DensityUtil.getInt(rowData, "seq", 0);
		name = DensityUtil.getString(rowData, "name", "");
		icon = DensityUtil.getString(rowData, "icon", "");
		file = DensityUtil.getString(rowData, "file", "");
		// fsize is read as an int and then widened to the long field.
		fsize = DensityUtil.getInt(rowData, "fsize", 0);
		byIndex = DensityUtil.getInt(rowData, "byIndex", 0);
		Logger.log(getClass(),file+":"+fsize);
	}

	public Font() {
		
	}
	
	/**
	 * 实现Parcelable
	 */
	
	Font(Parcel in) {
		// Field order must match writeToParcel exactly: type, seq, name, icon, file, fsize,
		// byIndex.
		type = in.readInt();
		seq = in.readInt();
		name = in.readString();
		// The icon's wire format depends on type, which is why type is read before everything
		// else.
		if(type==1)
			icon =in.readInt();
		else
			icon =in.readString();
		file = in.readString();
		fsize = in.readLong();
		byIndex = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(seq);
		dest.writeString(name);
		// When type is 1, icon must be an Integer or the cast fails. Other types write the icon's
		// String.valueOf form, so a null icon is written as the text "null".
		if(type==1)
			dest.writeInt((Integer)icon);
		else
			dest.writeString(String.valueOf(icon));
		dest.writeString(file);
		dest.writeLong(fsize);
		dest.writeInt(byIndex);
	}
	
	public static final Parcelable.Creator<Font> CREATOR = new FontCreator();

	@Override
	public String dlBasePath() {
		return StoragePaths.getBasePath();
	}

	public Object getIcon() {
		return icon;
	}


	public void setIcon(Object icon) {
		this.icon = icon;
	}

	public String getFile() {
		return file;
	}
	/**
	 * 获取字体文件完整路径
	 */
	public String getFinalPath(){
		// Type 2 joins the storage base path with the file. For example, base "B" and file "f.ttf"
		// give the joined "B" + "f.ttf" path. Any other type returns the file unchanged.
		return type==2?StoragePaths.joinPath(StoragePaths.getBasePath(), getFile()):getFile();
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getFsize() {
		return fsize;
	}

	public void setFsize(long fsize) {
		this.fsize = fsize;
	}

	public int getByIndex() {
		return byIndex;
	}

	public void setByIndex(int byIndex) {
		this.byIndex = byIndex;
	}
	
}
