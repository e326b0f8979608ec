package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galnovio.wonderfie.member.object.User;

import org.json.JSONArray;

/**
 * Parcelable book record. Its fields hold book_mstr's columns (BookDao): seq book_seq (negative for
 * the preset books of LocalBookCache), nbr book_nbr (the server's number, empty until uploaded),
 * name book_name, frontPic book_front_pic, images book_images (the page images), shareUrl
 * book_share_url, shareImageUrl book_share_image_url, layers book_layers, tplSeq book_tpl_seq,
 * bookTime book_time, tick book_tick; user is the owner; status is no column (only the parcel
 * sets it). The field order in readFromParcel and writeToParcel is the wire layout;
 * MyBook appends its own fields after it.
 */
public class Book implements Parcelable {
    /**
     * Subclasses declare their own CREATOR, so a parcelled MyBook is rebuilt as MyBook.
     */
    public static final Creator<Book> CREATOR = new BookCreator();
    private int seq;
    private String frontPic;
    private String shareImageUrl;
    private String name;
    private JSONArray images;
    private String layers;
    private String nbr;
    private String shareUrl;
    private int status;
    private int tplSeq;
    private long bookTime;
    private long tick;
    private User user;
    private BookCounter counter;

    public Book() {
    }

    private Book(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * The byte is ignored. This package-private overload lets BookCreator reach the private parcel
     * constructor.
     */
    Book(Parcel source, byte marker) {
        this(source);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setNbr(String nbr) {
        this.nbr = nbr;
    }

    public final String getNbr() {
        return this.nbr;
    }

    public final void setFrontPic(String frontPic) {
        this.frontPic = frontPic;
    }

    public final String getFrontPic() {
        return this.frontPic;
    }

    public final void setCounter(BookCounter counter) {
        this.counter = counter;
    }

    public final BookCounter getCounter() {
        return this.counter;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final User getUser() {
        return this.user;
    }

    public final void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public final String getShareImageUrl() {
        return this.shareImageUrl;
    }

    public final void setBookTime(long bookTime) {
        this.bookTime = bookTime;
    }

    public final long getBookTime() {
        return this.bookTime;
    }

    public final void setTick(long tick) {
        this.tick = tick;
    }

    public final long getTick() {
        return this.tick;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }

    public final void setImages(JSONArray images) {
        this.images = images;
    }

    public final JSONArray getImages() {
        return this.images;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public final int getSeq() {
        return this.seq;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * places and in MyBook. It is protected final so MyBook reuses it before reading its own
     * fields.
     */
    protected final void readFromParcel(Parcel in) {
        this.seq = in.readInt();
        this.name = in.readString();
        this.frontPic = in.readString();
        this.nbr = in.readString();
        this.shareUrl = in.readString();
        this.shareImageUrl = in.readString();
        // Images travel as JSON text, and an empty string means no images, so images stays null. If
        // parsing fails, the stack trace is printed, images is left unchanged, and reading
        // continues.
        String strImages = in.readString();
        if (!TextUtils.isEmpty(strImages)) {
            try {
                this.images = new JSONArray(strImages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.layers = in.readString();
        this.status = in.readInt();
        this.tplSeq = in.readInt();
        this.bookTime = in.readLong();
        // user and counter may be null; they are read with this class's loader.
        this.user = in.readParcelable(this.getClass().getClassLoader());
        this.counter = in.readParcelable(this.getClass().getClassLoader());
        // tick is written last, after the nested parcelables, and must be read last too.
        this.tick = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seq);
        dest.writeString(this.name);
        dest.writeString(this.frontPic);
        dest.writeString(this.nbr);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImageUrl);
        // Null images are written as an empty string, which the reader turns back into null.
        dest.writeString(this.images != null ? this.images.toString() : "");
        dest.writeString(this.layers);
        dest.writeInt(this.status);
        dest.writeInt(this.tplSeq);
        dest.writeLong(this.bookTime);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.counter, flags);
        dest.writeLong(this.tick);
    }

    public final void setLayers(String layers) {
        this.layers = layers;
    }

    public final String getLayers() {
        return this.layers;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setTplSeq(int tplSeq) {
        this.tplSeq = tplSeq;
    }

    public final int getTplSeq() {
        return this.tplSeq;
    }
}
