/*
 * Holds one media bucket: its id, display name, cover path and the ImageItems added to it, and can
 * be written to and rebuilt from a Parcel. Identity is the bucket id alone, so two albums with the
 * same id are equal even if their names or contents differ.
 */
package com.galnovio.wonderfie.photo.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumItem extends MediaItem implements Parcelable {
    public static final Parcelable.Creator<AlbumItem> CREATOR = new AlbumItemCreator();
    private int bucketId;
    private String bucketName;
    private List<ImageItem> images;

    public AlbumItem(int bucketId, String bucketName, String path)
    {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        // The given path becomes the cover; AlbumManager passes the first usable file it meets for
        // the bucket.
        this.path = path;
        this.images = new ArrayList<>();
    }

    public AlbumItem(Parcel parcel)
    {
        this.bucketId = parcel.readInt();
        this.bucketName = parcel.readString();
        this.path = parcel.readString();
        this.thumbnailPath = parcel.readString();
        this.images = new ArrayList<>();
        // Fields are read in exactly the order writeToParcel writes them, and the two must stay in
        // step.
        parcel.readList(this.images, this.getClass().getClassLoader());
    }

    public final int getBucketId()
    {
        return this.bucketId;
    }

    public final void addImage(ImageItem item)
    {
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        // Each added item is stamped with this bucket id. AlbumManager adds every item to its
        // bucket album and then to the all album with id 0, so the id stored on the item ends up
        // 0.
        item.setAlbumId(this.bucketId);
        this.images.add(item);
    }

    public final String getBucketName()
    {
        return this.bucketName;
    }

    public final List<ImageItem> getImages()
    {
        // Returns the live list, not a copy; AlbumManager sorts it in place, which changes the
        // album itself.
        return this.images;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        return other != null && other instanceof AlbumItem && ((AlbumItem) other).bucketId == this.bucketId;
    }

    @Override
    public int hashCode()
    {
        return this.bucketId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.bucketId);
        parcel.writeString(this.bucketName);
        parcel.writeString(this.path);
        parcel.writeString(this.thumbnailPath);
        parcel.writeList(this.images);
    }
}
