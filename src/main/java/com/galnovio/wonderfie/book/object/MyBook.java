package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book of book_mstr (BookDao): memSeq book_mem_seq, tag book_tag, config book_config, downloaded
 * book_isDownloaded, synced book_isSynced, bookType book_type (the image directory), subType
 * book_sub_type (1 for a book made on the server), deleted book_deleted, sharePublicAllowed
 * book_share_public_allowed, frontSynced book_isFrontSynced; level is the book's index in a tag. Its parcel is Book's layout followed by these fields, in
 * the same order in the constructor and in writeToParcel.
 */
public class MyBook extends Book {
    /**
     * Hides Book.CREATOR so a parcelled MyBook is rebuilt as MyBook.
     */
    public static final Creator<MyBook> CREATOR = new MyBookCreator();
    private String memSeq;
    private String tag;
    private String config;
    private boolean downloaded;
    private boolean synced;
    private int bookType;
    private int subType;
    private int level;
    /**
     * New instances start not deleted, public and with the cover uploaded; the parcel constructor
     * overwrites all three.
     */
    private boolean deleted = false;
    private boolean sharePublicAllowed = true;
    private boolean frontSynced = true;

    public MyBook() {
    }

    private MyBook(Parcel source) {
        // Consumes exactly what Book.writeToParcel wrote, so the reads below start at MyBook's own
        // fields.
        this.readFromParcel(source);
        this.memSeq = source.readString();
        this.tag = source.readString();
        this.config = source.readString();
        // Booleans travel as ints, and any non-zero value reads as true.
        this.downloaded = source.readInt() != 0;
        this.synced = source.readInt() != 0;
        this.bookType = source.readInt();
        this.subType = source.readInt();
        this.level = source.readInt();
        this.deleted = source.readInt() != 0;
        this.sharePublicAllowed = source.readInt() != 0;
        this.frontSynced = source.readInt() != 0;
    }

    /**
     * The byte is ignored. It lets MyBookCreator reach the private constructor.
     */
    MyBook(Parcel source, byte marker) {
        this(source);
    }

    public final void setMemSeq(String memSeq) {
        this.memSeq = memSeq;
    }

    public final String getMemSeq() {
        return this.memSeq;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final boolean isDownloaded() {
        return this.downloaded;
    }

    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public final int getBookType() {
        return this.bookType;
    }

    public final void setSubType(int subType) {
        this.subType = subType;
    }

    public final int getSubType() {
        return this.subType;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setConfig(String config) {
        this.config = config;
    }

    public final String getConfig() {
        return this.config;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final void setSharePublicAllowed(boolean sharePublicAllowed) {
        this.sharePublicAllowed = sharePublicAllowed;
    }

    public final boolean isSharePublicAllowed() {
        return this.sharePublicAllowed;
    }

    public final void setFrontSynced(boolean frontSynced) {
        this.frontSynced = frontSynced;
    }

    public final boolean isFrontSynced() {
        return this.frontSynced;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Book fields must come first to match the constructor's readFromParcel call.
        super.writeToParcel(dest, flags);
        dest.writeString(this.memSeq);
        dest.writeString(this.tag);
        dest.writeString(this.config);
        dest.writeInt(this.downloaded ? 1 : 0);
        dest.writeInt(this.synced ? 1 : 0);
        dest.writeInt(this.bookType);
        dest.writeInt(this.subType);
        dest.writeInt(this.level);
        dest.writeInt(this.deleted ? 1 : 0);
        dest.writeInt(this.sharePublicAllowed ? 1 : 0);
        dest.writeInt(this.frontSynced ? 1 : 0);
    }
}
