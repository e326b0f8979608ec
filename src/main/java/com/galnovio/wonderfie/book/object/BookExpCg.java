/*
 * Parcelable record of an id, a name and four flags. The parcel constructor and writeToParcel
 * share one layout: the int id, the name string, then one byte per flag in the order unlocked,
 * viewed, locked, favorited. Any new field must go at the same place in both.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

public class BookExpCg implements Parcelable {
    public static final Creator<BookExpCg> CREATOR = new BookExpCgCreator();
    private int expId;
    private String expName;
    private boolean unlocked;
    private boolean viewed;
    /**
     * unlocked and locked are separate fields, each set and parcelled on its own, so nothing here
     * keeps them opposite.
     */
    private boolean locked;
    private boolean favorited;

    /**
     * A new instance has expId 0, a null name and every flag false.
     */
    public BookExpCg() {
    }

    /**
     * Being protected, it is reachable from BookExpCgCreator in this package and from subclasses.
     * Any nonzero byte reads as true, so both 1 and 2 give true.
     */
    protected BookExpCg(Parcel in) {
        this.expId = in.readInt();
        this.expName = in.readString();
        this.unlocked = in.readByte() != 0;
        this.viewed = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.favorited = in.readByte() != 0;
    }

    public final int getExpId() {
        return this.expId;
    }

    public final void setExpId(int expId) {
        this.expId = expId;
    }

    public final String getExpName() {
        return this.expName;
    }

    public final void setExpName(String expName) {
        this.expName = expName;
    }

    public final boolean isUnlocked() {
        return this.unlocked;
    }

    public final void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public final boolean isViewed() {
        return this.viewed;
    }

    public final void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isFavorited() {
        return this.favorited;
    }

    public final void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.expId);
        dest.writeString(this.expName);
        // Each flag is written as a single byte, 1 for true and 0 for false, matching the reads in
        // the parcel constructor.
        dest.writeByte((byte) (this.unlocked ? 1 : 0));
        dest.writeByte((byte) (this.viewed ? 1 : 0));
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeByte((byte) (this.favorited ? 1 : 0));
    }
}
