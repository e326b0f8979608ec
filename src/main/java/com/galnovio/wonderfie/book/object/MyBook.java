package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Book with print and publish details. Its parcel is Book's layout followed by these fields, in
 * the same order in the constructor and in writeToParcel.
 */
public class MyBook extends Book {
    /**
     * Hides Book.CREATOR so a parcelled MyBook is rebuilt as MyBook.
     */
    public static final Creator<MyBook> CREATOR = new MyBookCreator();
    private String isbn;
    private String publisher;
    private String language;
    private boolean printed;
    private boolean downloaded;
    private int pageTotal;
    private int revision;
    private int level;
    /**
     * New instances start visible, published and shareable; the parcel constructor overwrites all
     * three.
     */
    private boolean hidden = false;
    private boolean published = true;
    private boolean shareable = true;

    public MyBook() {
    }

    private MyBook(Parcel source) {
        // Consumes exactly what Book.writeToParcel wrote, so the reads below start at MyBook's own
        // fields.
        this.readFromParcel(source);
        this.isbn = source.readString();
        this.publisher = source.readString();
        this.language = source.readString();
        // Booleans travel as ints, and any non-zero value reads as true.
        this.printed = source.readInt() != 0;
        this.downloaded = source.readInt() != 0;
        this.pageTotal = source.readInt();
        this.revision = source.readInt();
        this.level = source.readInt();
        this.hidden = source.readInt() != 0;
        this.published = source.readInt() != 0;
        this.shareable = source.readInt() != 0;
    }

    /**
     * The byte is ignored. It lets MyBookCreator reach the private constructor.
     */
    MyBook(Parcel source, byte marker) {
        this(source);
    }

    public final void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public final String getIsbn() {
        return this.isbn;
    }

    public final void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public final boolean isPrinted() {
        return this.printed;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final boolean isDownloaded() {
        return this.downloaded;
    }

    public final void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public final int getPageTotal() {
        return this.pageTotal;
    }

    public final void setRevision(int revision) {
        this.revision = revision;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public final String getPublisher() {
        return this.publisher;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setPublished(boolean published) {
        this.published = published;
    }

    public final boolean isPublished() {
        return this.published;
    }

    public final void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public final boolean isShareable() {
        return this.shareable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Book fields must come first to match the constructor's readFromParcel call.
        super.writeToParcel(dest, flags);
        dest.writeString(this.isbn);
        dest.writeString(this.publisher);
        dest.writeString(this.language);
        dest.writeInt(this.printed ? 1 : 0);
        dest.writeInt(this.downloaded ? 1 : 0);
        dest.writeInt(this.pageTotal);
        dest.writeInt(this.revision);
        dest.writeInt(this.level);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeInt(this.published ? 1 : 0);
        dest.writeInt(this.shareable ? 1 : 0);
    }
}
