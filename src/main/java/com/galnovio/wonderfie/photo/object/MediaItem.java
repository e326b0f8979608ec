/*
 * Base class for albums and media entries that holds a file path and a thumbnail path. The fields
 * are package-private, so subclasses in this package set them directly in their constructors.
 */
package com.galnovio.wonderfie.photo.object;

public class MediaItem {
    String path;
    String thumbnailPath;

    public MediaItem()
    {
    }

    public final void setPath(String path)
    {
        this.path = path;
    }

    public final void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }

    public final String getPath()
    {
        return this.path;
    }

    public final String getThumbnailPath()
    {
        return this.thumbnailPath;
    }
}
