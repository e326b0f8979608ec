package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galnovio.wonderfie.member.object.User;

import org.json.JSONArray;

/**
 * Parcelable book record. The field order in readFromParcel and writeToParcel is the wire layout;
 * MyBook appends its own fields after it.
 */
public class Book implements Parcelable {
    /**
     * Subclasses declare their own CREATOR, so a parcelled MyBook is rebuilt as MyBook.
     */
    public static final Creator<Book> CREATOR = new BookCreator();
    private int bookType;
    private String coverUrl;
    private String thumbUrl;
    private String bookTitle;
    private JSONArray tags;
    private String shareUrl;
    private String authorName;
    private String description;
    private int status;
    private long createTime;
    private long updateTime;
    private User owner;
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

    public final void setBookTitle(String t) {
        this.bookTitle = t;
    }

    public final String getBookTitle() {
        return this.bookTitle;
    }

    public final void setAuthorName(String name) {
        this.authorName = name;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCounter(BookCounter counter) {
        this.counter = counter;
    }

    public final BookCounter getCounter() {
        return this.counter;
    }

    public final void setOwner(User owner) {
        this.owner = owner;
    }

    public final User getOwner() {
        return this.owner;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public final JSONArray getTags() {
        return this.tags;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public final int getBookType() {
        return this.bookType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * places and in MyBook. It is protected final so MyBook reuses it before reading its own
     * fields.
     */
    protected final void readFromParcel(Parcel in) {
        this.bookType = in.readInt();
        this.bookTitle = in.readString();
        this.coverUrl = in.readString();
        this.authorName = in.readString();
        this.description = in.readString();
        this.thumbUrl = in.readString();
        // Tags travel as JSON text, and an empty string means no tags, so tags stays null. If
        // parsing fails, the stack trace is printed, tags is left unchanged, and reading
        // continues.
        String strTags = in.readString();
        if (!TextUtils.isEmpty(strTags)) {
            try {
                this.tags = new JSONArray(strTags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.shareUrl = in.readString();
        this.status = in.readInt();
        this.createTime = in.readLong();
        // owner and counter may be null; they are read with this class's loader.
        this.owner = in.readParcelable(this.getClass().getClassLoader());
        this.counter = in.readParcelable(this.getClass().getClassLoader());
        // updateTime is written last, after the nested parcelables, and must be read last too.
        this.updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookType);
        dest.writeString(this.bookTitle);
        dest.writeString(this.coverUrl);
        dest.writeString(this.authorName);
        dest.writeString(this.description);
        dest.writeString(this.thumbUrl);
        // Null tags are written as an empty string, which the reader turns back into null.
        dest.writeString(this.tags != null ? this.tags.toString() : "");
        dest.writeString(this.shareUrl);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.counter, flags);
        dest.writeLong(this.updateTime);
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }
}
