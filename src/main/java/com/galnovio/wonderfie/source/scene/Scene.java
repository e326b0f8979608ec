/*
 * Describes a scene template made of a thumbnail, a background and a front image, with price,
 * size, category and image positions. It is filled either from a data row in parseData or from a
 * parcel, and writeToParcel writes it in the same field order. The image fields are Objects. Type
 * 1 scenes hold Integer values used with resource options, and other scenes hold strings naming
 * files under the scene directory. The bitmap, option and parcel code branch on that type.
 */
package com.galnovio.wonderfie.source.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Scene extends TemplateObject implements Parcelable {

    /**
     * Parcels are read back through SceneCreator.
     */
    public static final Parcelable.Creator<Scene> CREATOR = new SceneCreator();
    /**
     * op names the list operation that SceneShopActivity hands to its fragment, and kSeq is the
     * row key for the sequence in parseData.
     */
    public static String op = "sceneList";
    public static String kSeq = "SceneSeq";
    public static String plugin = "wftpl";
    int key;
    int categorySeq;
    /**
     * The three images default to Integer 0, and the bitmap getters treat 0 as no image for type 1
     * scenes.
     */
    Object thumb = 0;
    Object imgBg = 0;
    Object imgFront = 0;
    long fsize;
    String desc;
    float price;
    String added;
    boolean coverYn;

    /**
     * Image slots within the scene, parsed from the "position" string or read from a parcel.
     */
    List<ImagePosition> position;

    public Scene() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either side alone
     * shifts every later field. The type, read second, decides whether the three images come back
     * as ints or as strings.
     */
    private Scene(Parcel p) {
        key = p.readInt();
        type = p.readInt();
        seq = p.readInt();
        categorySeq = p.readInt();
        name = p.readString();
        if (type == 1) {
            thumb = p.readInt();
            imgBg = p.readInt();
            imgFront = p.readInt();
        } else {
            thumb = p.readString();
            imgBg = p.readString();
            imgFront = p.readString();
        }
        fsize = p.readLong();
        position = new ArrayList<>();
        p.readList(position, getClass().getClassLoader());
        desc = p.readString();
        price = p.readFloat();
        added = p.readString();
        coverYn = p.readInt() == 1;
    }

    /**
     * Package-private entry to the private parcel constructor, where the byte argument only tells
     * the two signatures apart.
     */
    Scene(Parcel p, byte unused) {
        this(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String dlBasePath() {
        return StoragePaths.getSceneDir();
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    /**
     * 获取场景的背景图
     *
     * @return 场景背景的bitmap数据
     */
    public Bitmap getBgBitmap(ImageDisplayer loader, int width,
                              int height) {
        // A type 1 scene with no background returns null instead of decoding, and any other value
        // is decoded by the loader at the requested size.
        if (type == 1
                && (imgBg == null || imgBg.equals(0))) {
            return null;
        }
        return loader.decodeBitmapWithOptions(imgBg,
                new ImageSize(width, height));

    }

    public int getCategorySeq() {
        return categorySeq;
    }

    public void setCategorySeq(int categorySeq) {
        this.categorySeq = categorySeq;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the background and then the front image as strings, and the thumbnail is not part of
     * this list.
     */
    public List<String> getDownloadImages() {
        List<String> imageList = new ArrayList<>();
        imageList.add(imgBg.toString());
        imageList.add(imgFront.toString());
        return imageList;
    }

    /**
     * 获取场景的前景图
     *
     * @return 场景前景的bitmap数据
     */
    public Bitmap getFrontBitmap(ImageDisplayer loader, int width,
                                 int height) {
        if (type == 1
                && (imgFront == null || imgFront.equals(0))) {
            return null;
        }
        return loader.decodeBitmapWithOptions(imgFront,
                new ImageSize(width, height));

    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public Object getImg_bg() {
        return imgBg;
    }

    public void setImg_bg(Object img_bg) {
        imgBg = img_bg;
    }

    public Object getImg_front() {
        return imgFront;
    }

    public void setImg_front(Object img_front) {
        imgFront = img_front;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Type 1 reads options from the front image as a resource. Other types read them from the
     * front image file in the scene directory, and a missing file returns null after printing the
     * trace.
     */
    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = null;
        if (type == 1) {
            options = BitmapFiles.getResourceOptions((Integer) imgFront);
        } else {
            String sceneDir = StoragePaths.getFilePath(StoragePaths.getSceneDir(),
                    (String) imgFront);
            try {
                options = BitmapFiles.readOptions(new File(sceneDir));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return options;
    }

    public List<ImagePosition> getPosition() {
        return position;
    }

    public void setPosition(List<ImagePosition> position) {
        this.position = position;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int getTempType() {
        return 1;
    }

    @Override
    public String getTempTypeName() {
        return "scene";
    }

    public Object getThumb() {
        return thumb;
    }

    public void setThumb(Object thumb) {
        this.thumb = thumb;
    }

    public boolean isCoverYn() {
        return coverYn;
    }

    public void setCoverYn(boolean coverYn) {
        this.coverYn = coverYn;
    }

    /**
     * Fills the fields from rowData with defaults of 0 or the empty string. The images are always
     * parsed as strings, type is not set here, and CoverYn counts as true only when it is 1.
     */
    @Override
    public void parseData() {
        key = DensityUtil.getInt(rowData, "key", 0);
        seq = DensityUtil.getInt(rowData, kSeq, 0);
        categorySeq = DensityUtil.getInt(rowData, "CategorySeq", 0);
        name = DensityUtil.getString(rowData, "name", "");
        desc = DensityUtil.getString(rowData, "desc", "");
        price = DensityUtil.getFloat(rowData, "price");

        thumb = DensityUtil.getString(rowData, "img", "");
        imgFront = DensityUtil.getString(rowData, "img_front", "");
        imgBg = DensityUtil.getString(rowData, "img_bg", "");
        added = DensityUtil.getString(rowData, "added", "");
        fsize = DensityUtil.getLong(rowData, "fsize");
        int intCoverYn = DensityUtil.getInt(rowData, "CoverYn", 0);
        coverYn = intCoverYn == 1;

        position = TemplateObject.parseImagePostion(DensityUtil.getString(rowData, "position", ""));
    }

    /**
     * Field order must match the parcel constructor. Type 1 needs the images to be Integer values,
     * while other types write each one through String.valueOf.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(key);
        parcel.writeInt(type);
        parcel.writeInt(seq);
        parcel.writeInt(categorySeq);
        parcel.writeString(name);
        if (type == 1) {
            parcel.writeInt((Integer) thumb);
            parcel.writeInt((Integer) imgBg);
            parcel.writeInt((Integer) imgFront);
        } else {
            parcel.writeString(String.valueOf(thumb));
            parcel.writeString(String.valueOf(imgBg));
            parcel.writeString(String.valueOf(imgFront));
        }
        parcel.writeLong(fsize);
        parcel.writeList(position);
        parcel.writeString(desc);
        parcel.writeFloat(price);
        parcel.writeString(added);
        parcel.writeInt(coverYn ? 1 : 0);
    }
}
