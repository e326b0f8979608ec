/*
 * Holds a member's id, name, photo, mobile, VIP flag and update time, and moves between components
 * as a Parcelable. Instances come from currentUser, from the setters, or from a parcel through
 * UserCreator. Only uid, name, photo, mobile and updateTime are written to and read from a parcel.
 */
package com.galnovio.wonderfie.member.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.member.MemberManager;

/**
 * {@code User} holds basic information of a member.
 */
public class User implements Parcelable {

    // User id
    private String uid;
    // Mobile number
    private String mobile;
    private String name;
    private String photo;
    // VIP flag of the member, as the server's UserVip
    private String vip;

    private long updateTime;

    /**
     * Fields are read in the same order that writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    User(Parcel in) {
        uid = in.readString();
        name = in.readString();
        photo = in.readString();
        mobile = in.readString();
        updateTime = in.readLong();
    }

    public User() {
    }


    /**
     * Returns null when no one is logged in. Otherwise it fills uid, photo and name from
     * MemberManager and leaves mobile, vip and updateTime unset.
     */
    public static User currentUser() {
        User user = null;
        if (MemberManager.getInstance().isLoggedIn()) {
            user = new User();
            user.uid = MemberManager.getInstance().getUserNbr();
            user.photo = MemberManager.getInstance().getMemInfoField("photo");
            user.name = MemberManager.getInstance().getMemInfoField("name");
        }
        return user;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUpdateTime(long time) {
        updateTime = time;
    }

    public final void setUid(String i) {
        uid = i;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String n) {
        name = n;
    }

    public final String getPhoto() {
        return photo;
    }

    public final void setPhoto(String p) {
        photo = p;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setMobile(String m) {
        mobile = m;
    }

    public final void setVip(String v) {
        vip = v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(mobile);
        dest.writeLong(updateTime);
    }

    /**
     * Android looks up this public static field to rebuild User objects, and it delegates to
     * UserCreator.
     */
    public static final Creator<User> CREATOR = new UserCreator();

}
