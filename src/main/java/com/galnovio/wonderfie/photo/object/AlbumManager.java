/*
 * Builds albums from the device media store and can cache them in two static lists, one with
 * videos and one without. getAlbums groups image rows, and video rows if asked, by bucket id into
 * AlbumItems, puts an all-media album with id 0 first and sorts each album newest first.
 * getAlbumImages returns one album's items and the index of a given path. buildDateSections splits
 * a sorted list into day sections with grid positions. loadAllAlbums fills the caches,
 * startPreload does that on a new thread and clearAlbums drops them, all under one lock.
 */
package com.galnovio.wonderfie.photo.object;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.FileValidator;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AlbumManager {
    /**
     * getAlbums, loadAllAlbums and clearAlbums all synchronize on this lock. Java monitors are
     * reentrant, so loadAllAlbums can call getAlbums while holding it.
     */
    private static final Object lock = new Object();
    /**
     * A null list means not loaded. Only loadAllAlbums sets these, so until then getAlbums
     * rebuilds from the media store on every call.
     */
    private static List<AlbumItem> albumsWithVideo;
    private static List<AlbumItem> albumsWithoutVideo;

    public AlbumManager()
    {
    }

    // Number of whole days since the epoch in the local time zone.
    private static long toLocalDay(long time)
    {
        // Adding the zone offset before dividing moves the day boundary to local midnight. In a
        // zone at UTC+2, 23:00 UTC becomes 01:00 local and counts as the next day.
        return (TimeZone.getDefault().getOffset(time) + time) / 86400000L;
    }

    /**
     * Adds every usable image to its bucket album, creating albums in first-seen order, and to the
     * all album, then returns the all album. The all album is created from the first usable file.
     * It stays null if the cursor is null, or if it has rows but none pass the checks.
     */
    private static AlbumItem queryImages(List<AlbumItem> albums, SparseArray<AlbumItem> albumsById, AlbumItem allAlbum)
    {
        // Thumbnail paths are read first, keyed by image id, so each ImageItem can get its
        // thumbnail; an image without a thumbnail row gets null.
        LongSparseArray<String> thumbnails = new LongSparseArray<>();
        String[] thumbnailProjection = {"image_id", "_data"};
        Cursor thumbnailCursor = WFApp.getInstance().getContentResolver()
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection, null, null, null);
        if (thumbnailCursor != null) {
            if (thumbnailCursor.getCount() > 0) {
                while (thumbnailCursor.moveToNext()) {
                    thumbnails.put(thumbnailCursor.getLong(thumbnailCursor.getColumnIndex("image_id")),
                            thumbnailCursor.getString(thumbnailCursor.getColumnIndex("_data")));
                }
            }
            thumbnailCursor.close();
        }
        String[] mediaProjection = {"bucket_display_name", "bucket_id", "_id", "_data"};
        Cursor mediaCursor = MediaStore.Images.Media.query(WFApp.getInstance().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaProjection, null, "date_modified desc");
        if (mediaCursor != null) {
            if (mediaCursor.getCount() > 0) {
                while (mediaCursor.moveToNext()) {
                    String path = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("_data"));
                    // A row is skipped if its path is empty, is rejected by FileValidator, or is
                    // not an existing regular file.
                    if (!TextUtils.isEmpty(path) && FileValidator.matches(path)) {
                        File file = new File(path);
                        if (file.isFile()) {
                            int imageId = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
                            int bucketId = mediaCursor.getInt(mediaCursor.getColumnIndex("bucket_id"));
                            String bucketName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("bucket_display_name"));
                            AlbumItem album = albumsById.get(bucketId);
                            if (album == null) {
                                album = new AlbumItem(bucketId, bucketName, path);
                                albumsById.put(bucketId, album);
                                albums.add(album);
                            }
                            // The int id widens to the long key; the time comes from the file
                            // itself, not from the media store row.
                            ImageItem image = new ImageItem(imageId, path, thumbnails.get(imageId));
                            image.setDateModified(file.lastModified());
                            album.addImage(image);
                            if (allAlbum == null) {
                                allAlbum = new AlbumItem(0, WFApp.getInstance().getString(R.string.wf_myphoto_all), path);
                            }
                            allAlbum.addImage(image);
                        }
                    }
                }
            } else {
                // An empty image cursor still yields an all album, but its cover path is null.
                allAlbum = new AlbumItem(0, WFApp.getInstance().getString(R.string.wf_myphoto_all), null);
            }
            mediaCursor.close();
        }
        return allAlbum;
    }

    public static String getCachePath(String key)
    {
        // The name is DensityUtil.hash of the key's bytes, encoded with the platform default
        // charset, appended to the cache directory; a null key throws.
        return StoragePaths.getCacheDir() + DensityUtil.hash(key.getBytes());
    }

    /**
     * Returns the cached list for the requested mode if loadAllAlbums filled it; otherwise it
     * builds a new list under the lock without storing it. A cached list is shared, so a caller
     * that changes it changes the cache.
     */
    public static List<AlbumItem> getAlbums(boolean withVideo)
    {
        synchronized (lock) {
            Logger.d(AlbumManager.class, "hasVideo:" + withVideo);
            if (withVideo) {
                if (albumsWithVideo != null) {
                    return albumsWithVideo;
                }
            } else if (albumsWithoutVideo != null) {
                return albumsWithoutVideo;
            }
            Logger.log(AlbumManager.class, "start getAlbumData ");
            List<AlbumItem> albums = new ArrayList<>();
            SparseArray<AlbumItem> albumsById = new SparseArray<>();
            // Images and videos go into the same map and the same all album, so a bucket holding
            // both kinds becomes one album.
            AlbumItem allAlbum = queryImages(albums, albumsById, null);
            if (withVideo) {
                allAlbum = queryVideos(albums, albumsById, allAlbum);
            }
            if (allAlbum != null) {
                // The all album is inserted last at index 0 so it comes first. It is missing only
                // when no image row was usable and the image cursor was null or non-empty, and no
                // video was added.
                albums.add(0, allAlbum);
            }
            for (AlbumItem album : albums) {
                List<ImageItem> images = album.getImages();
                if (images != null) {
                    // Sorting is needed because the all album holds images followed by videos,
                    // each in its own query order. It also makes the order follow file
                    // modification times.
                    Collections.sort(images, new DateDescComparator((byte) 0));
                }
            }
            Logger.log(AlbumManager.class, "end getAlbumData");
            return albums;
        }
    }

    /**
     * Returns "imagelist", a copy of the items of the first album whose bucket id matches, or
     * empty if none does; bucket id 0 picks the all album. Also returns "index", the last position
     * whose path equals path and is still a file, or 0 if none. For items a, b, c and path b,
     * index is 1. path must be non-null when the album has items.
     */
    public static Map<String, Object> getAlbumImages(String path, int bucketId, boolean withVideo)
    {
        int i = 0;
        Map<String, Object> result = new HashMap<>();
        List<AlbumItem> albums = AlbumManager.getAlbums(withVideo);
        List<ImageItem> images = new ArrayList<>();
        if (albums != null) {
            Iterator<AlbumItem> iterator = albums.iterator();
            while (iterator.hasNext()) {
                AlbumItem album = iterator.next();
                if (album.getBucketId() == bucketId) {
                    images.addAll(album.getImages());
                    break;
                }
            }
        }
        int size = images.size();
        int index = 0;
        while (i < size) {
            String imagePath = images.get(i).getPath();
            if (new File(imagePath).isFile() && path.equals(imagePath)) {
                index = i;
            }
            i++;
        }
        result.put("imagelist", images);
        result.put("index", Integer.valueOf(index));
        return result;
    }

    /**
     * images must already be newest first; a new DateSection starts whenever an item's local day
     * differs from the one that opened the current section. "sections" holds the sections in
     * order. "times" maps each year string to its SectionItems, with years kept in first-seen
     * order. columns must be positive: zero throws once a second section starts.
     */
    public static Map<String, Object> buildDateSections(List<ImageItem> images, int columns)
    {
        Logger.log(AlbumManager.class, "start sequence list");
        List<DateSection> sections = new ArrayList<>();
        Map<String, List<SectionItem>> times = new LinkedHashMap<>();
        Map<String, Object> result = new HashMap<>();
        result.put("times", times);
        result.put("sections", sections);
        DateSection section = null;
        long sectionTime = 0L;
        // The pattern gives fixed-width year, month and day digits followed by the localized
        // weekday name, and the substrings below slice them at 0-4, 4-6, 6-8 and 8 onward.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddEEEE", Locale.getDefault());
        Date date = new Date(0L);
        int size = images.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            long time = images.get(i).getDateModified();
            boolean sameDay = false;
            // A sectionTime of 0 means no section is open, so an item with modification time 0
            // never has later items merged into its section.
            if (sectionTime != 0L) {
                long diff = sectionTime - time;
                // The 24-hour window is a quick pre-check and the local day numbers decide. Photos
                // taken at 23:30 and 00:10 local time are 40 minutes apart but fall on different
                // days, so they split.
                sameDay = diff < 86400000L && diff > -86400000L && toLocalDay(sectionTime) == toLocalDay(time);
            }
            if (!sameDay) {
                if (section != null) {
                    // The previous section takes one header row plus its rows of images.
                    int rows = section.count / columns;
                    // With columns 4, a section of 6 items has rows 1 and remainder 2, so it adds
                    // (2+1)*4 = 12 cells. A section of 8 has rows 2 and no remainder, so it also
                    // adds (1+2)*4 = 12: a header row plus two full rows.
                    position += ((section.count % columns == 0 ? 1 : 2) + rows) * columns;
                }
                section = new DateSection();
                date.setTime(time);
                String formatted = format.format(date);
                section.year = formatted.substring(0, 4);
                // The month name is a string resource looked up by name, month_ plus the two-digit
                // month, such as month_03.
                section.monthName = WFApp.getInstance().getString(WFApp.getInstance().getResourceId("string", "month_" + formatted.substring(4, 6)));
                section.day = formatted.substring(6, 8);
                section.weekday = formatted.substring(8);
                sections.add(section);
                String year = section.year;
                List<SectionItem> yearItems = times.get(year);
                if (yearItems == null) {
                    yearItems = new ArrayList<>();
                    times.put(year, yearItems);
                }
                SectionItem item = new SectionItem();
                item.title = WFApp.getInstance().getString(R.string.wf_myphoto_date_month_day, section.monthName, section.day);
                // The position is where this section's header starts in the flat grid, counted in
                // cells.
                item.position = position;
                yearItems.add(item);
                sectionTime = time;
            }
            // Counts every item, including the one that opened the section.
            section.count++;
        }
        Logger.log(AlbumManager.class, "end sequence list");
        return result;
    }

    public static void startPreload()
    {
        // Returns at once; any getAlbums call made during the load waits on the lock.
        new Thread(new AlbumPreloader()).start();
    }

    /**
     * Works like queryImages, but for videos with a positive duration. Paths skip the
     * FileValidator check, an empty cursor creates no all album, and each item is built as a video
     * with its duration. It adds to the albums and all album left by queryImages and returns the
     * all album, which may be new.
     */
    private static AlbumItem queryVideos(List<AlbumItem> albums, SparseArray<AlbumItem> albumsById, AlbumItem allAlbum)
    {
        LongSparseArray<String> thumbnails = new LongSparseArray<>();
        String[] thumbnailProjection = {"video_id", "_data"};
        Cursor thumbnailCursor = WFApp.getInstance().getContentResolver()
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection, null, null, null);
        if (thumbnailCursor != null) {
            if (thumbnailCursor.getCount() > 0) {
                while (thumbnailCursor.moveToNext()) {
                    thumbnails.put(thumbnailCursor.getLong(thumbnailCursor.getColumnIndex("video_id")),
                            thumbnailCursor.getString(thumbnailCursor.getColumnIndex("_data")));
                }
            }
            thumbnailCursor.close();
        }
        String[] mediaProjection = {"bucket_display_name", "bucket_id", "_id", "_data", "duration"};
        Cursor mediaCursor = WFApp.getInstance().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaProjection, "duration>0", null, "date_modified desc");
        if (mediaCursor != null) {
            if (mediaCursor.getCount() > 0) {
                while (mediaCursor.moveToNext()) {
                    String path = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("_data"));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.isFile()) {
                            int videoId = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
                            int bucketId = mediaCursor.getInt(mediaCursor.getColumnIndex("bucket_id"));
                            String bucketName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("bucket_display_name"));
                            long duration = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow("duration"));
                            AlbumItem album = albumsById.get(bucketId);
                            if (album == null) {
                                album = new AlbumItem(bucketId, bucketName, path);
                                albumsById.put(bucketId, album);
                                albums.add(album);
                            }
                            ImageItem video = new ImageItem(videoId, path, thumbnails.get(videoId), duration);
                            video.setDateModified(file.lastModified());
                            album.addImage(video);
                            if (allAlbum == null) {
                                allAlbum = new AlbumItem(0, WFApp.getInstance().getString(R.string.wf_myphoto_all), path);
                            }
                            allAlbum.addImage(video);
                        }
                    }
                }
            }
            mediaCursor.close();
        }
        return allAlbum;
    }

    public static void loadAllAlbums()
    {
        synchronized (lock) {
            // Each getAlbums call runs before its field is set, so while the fields are null both
            // lists are freshly built. A list already cached is returned and stored again
            // unchanged, so clearAlbums must run first to force a reload.
            albumsWithVideo = AlbumManager.getAlbums(true);
            albumsWithoutVideo = AlbumManager.getAlbums(false);
        }
    }

    public static void clearAlbums()
    {
        synchronized (lock) {
            // From here on, getAlbums rebuilds on every call until loadAllAlbums runs again.
            albumsWithVideo = null;
            albumsWithoutVideo = null;
        }
    }
}
