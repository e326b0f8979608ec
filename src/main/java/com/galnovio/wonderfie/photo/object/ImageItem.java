/*
 * Describes one media entry, a still image or a video, and can be written to and rebuilt from a
 * Parcel. It holds the media store id, file and thumbnail paths, owning album id, modification
 * time and, for videos, duration. The three-argument constructor makes an image and the
 * four-argument one a video. Equality and hash use only the id, so any two items with the same id
 * are equal, whether image or video.
 */
package com.galnovio.wonderfie.photo.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem extends MediaItem implements Parcelable {
    public static final Parcelable.Creator<ImageItem> CREATOR = new ImageItemCreator();
    private int albumId;
    private long dateModified;
    /**
     * Stays 0 for images; for videos it is the media store value, which AlbumManager accepts only
     * when positive.
     */
    private long duration;
    /**
     * These four are private and set only by the Parcel constructor, so items built from the media
     * store carry null here.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private int imageId;
    private boolean isVideo;

    private ImageItem()
    {
    }

    public ImageItem(int imageId, String path, String thumbnailPath)
    {
        this.imageId = imageId;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public ImageItem(int imageId, String path, String thumbnailPath, long duration)
    {
        this.imageId = imageId;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.isVideo = true;
        this.duration = duration;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; the video flag travels as
     * the int 1 or 0.
     */
    public ImageItem(Parcel parcel)
    {
        this.imageId = parcel.readInt();
        this.path = parcel.readString();
        this.thumbnailPath = parcel.readString();
        this.albumId = parcel.readInt();
        this.dateModified = parcel.readLong();
        this.extra1 = parcel.readString();
        this.extra2 = parcel.readString();
        this.extra3 = parcel.readString();
        this.extra4 = parcel.readString();
        this.isVideo = parcel.readInt() == 1;
        this.duration = parcel.readLong();
    }

    public final long getDateModified()
    {
        return this.dateModified;
    }

    public final void setAlbumId(int albumId)
    {
        this.albumId = albumId;
    }

    public final void setDateModified(long dateModified)
    {
        // AlbumManager passes File.lastModified in milliseconds here, which is 0 if the file could
        // not be read.
        this.dateModified = dateModified;
    }

    public final boolean isVideo()
    {
        return this.isVideo;
    }

    public final long getDuration()
    {
        return this.duration;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        return other != null && other instanceof ImageItem && ((ImageItem) other).imageId == this.imageId;
    }

    @Override
    public int hashCode()
    {
        return this.imageId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.imageId);
        parcel.writeString(this.path);
        parcel.writeString(this.thumbnailPath);
        parcel.writeInt(this.albumId);
        parcel.writeLong(this.dateModified);
        parcel.writeString(this.extra1);
        parcel.writeString(this.extra2);
        parcel.writeString(this.extra3);
        parcel.writeString(this.extra4);
        parcel.writeInt(this.isVideo ? 1 : 0);
        parcel.writeLong(this.duration);
    }
}
