/*
 * Feeds the widget flipper its items, one image path per item. onDataSetChanged rebuilds the path
 * list from the widget preferences. In mode 0 each page of one album is an item. In mode 1 each
 * album under a tag is an item, and in any other case each of all albums is one. getViewAt turns a
 * path into a bitmap, downloading it first if it is a remote URL. It attaches the album and page
 * to open on click. The list is rebuilt in place, so its order must match albums whenever the mode
 * is not 0.
 */
package com.galnovio.wonderfie.appwidget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class BookWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * 页面地址
     */
    private List<String> pagePaths = new ArrayList<String>();
    /**
     * 仅在多本相册时，记录所有待显示的相册
     */
    private List<MyBook> albums;
    /**
     * 仅在单本相册时，记录当前相册
     */
    private MyBook currentBook;
    /**
     * 0 means pages of one album; 1 or -1 means one item per entry of albums, which getViewAt
     * relies on when building click extras.
     */
    private int displayMode;
    private ImageDisplayer bitmapLoader;

    public BookWidgetViewsFactory() {
        bitmapLoader = new ImageDisplayer();
    }

    /**
     * 确定页面路径
     */
    private void resolvePagePaths() {
        // Appends one path per album in list order, so pagePaths index i always matches albums
        // index i; an empty or null list adds nothing.
        if (albums != null && albums.size() != 0) {
            int size = albums.size();
            for (int i = 0; i < size; i++) {
                MyBook book = albums.get(i);
                String path = book.getFrontPic();
                // The first image wins over the front picture when it exists locally; for a URL
                // that means its mapped copy under the book's directory.
                JSONArray tags = book.getImages();
                if (tags != null && tags.length() > 0) {
                    try {
                        String realPath = tags.getString(0);
                        if (URLUtil.isValidUrl(realPath)) {
                            realPath = StoragePaths.getLocalPath(BookDao.getBookDirPath(book.getBookType()), realPath);
                        }
                        // A missing file, local or mapped, falls back to the front picture; a JSON
                        // error leaves the front picture as well.
                        if (!new File(realPath).exists()) {
                            realPath = path;
                        }
                        path = realPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pagePaths.add(path);
            }
        }
    }

    @Override
    public final int getCount() {
        return pagePaths != null ? pagePaths.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, and are reported stable even though the list is rebuilt on each
        // reload.
        return position;
    }

    @Override
    public final RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public final RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(WFApp.getInstance()
                .getPackageName(), LayoutResIds.bookAppwidgetItem);
        try {
            String realPath = pagePaths.get(position);
            // Remote pages are cached under the book root path; the download runs only when the
            // mapped file is absent, and the decode then reads the local copy.
            if (URLUtil.isValidUrl(realPath)) {
                realPath = StoragePaths.getLocalPath(BookDao.getRootPath(), realPath);
                if (!new File(realPath).exists()) {
                    StoragePaths.download(pagePaths.get(position), realPath);
                }
            }
            Bitmap bitmap = bitmapLoader.decodeBitmap((Object) realPath);
            // A failed decode or any exception leaves the item without an image rather than
            // failing the whole list.
            if (bitmap != null) {
                remoteView.setImageViewBitmap(ViewResIds.pageImage, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // For a single album the click opens that album at the tapped page, e.g. position 3 opens
        // page 3; otherwise it opens the tapped album from its first page.
        if (displayMode == 0) {
            bundle.putInt("album_seq", AppWidgetPrefs.getAlbumSeq());
            bundle.putInt("position", position);
        } else {
            bundle.putInt("album_seq", albums.get(position).getSeq());
            bundle.putInt("position", 0);
        }
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(bundle);
        remoteView.setOnClickFillInIntent(ViewResIds.pageImage, fillInIntent);
        return remoteView;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDataSetChanged() {
        Logger.log(getClass(), "onDataSetChanged");
        pagePaths.clear();
        BookDao dao = new BookDao();
        // The mode is read on every reload, so changes saved by the settings screen take effect
        // after the next data-changed notification.
        displayMode = AppWidgetPrefs.getDisplayMode();
        switch (displayMode) {
            case 0:
                int seq = AppWidgetPrefs.getAlbumSeq();
                // -1 is treated as no album chosen, and the code drops through to the all-albums
                // fallback.
                if (seq == -1) {
                    break;
                }
                currentBook = dao.findBySeq(seq);
                if (currentBook != null) {
                    JSONArray tags = currentBook.getImages();
                    if (tags != null && tags.length() != 0) {
                        int size = tags.length();
                        for (int i = 0; i < size; i++) {
                            try {
                                pagePaths.add(tags.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            case 1:
                int tagSeq = AppWidgetPrefs.getTagSeq();
                if (tagSeq == -1) {
                    break;
                }
                albums = dao.listByTag(tagSeq);
                resolvePagePaths();
                // Returning here skips the fallback, so a tag with no albums leaves the widget
                // empty instead of showing all albums.
                return;

            default:
                break;
        }
        // Reached for mode 2, any unknown mode, or a single album that yielded no pages; all
        // albums are listed and the mode becomes -1 so clicks use albums.
        if (pagePaths.size() == 0) {
            albums = dao.listAll();
            resolvePagePaths();
            displayMode = -1;
        }
    }

    @Override
    public final void onDestroy() {
        // Drops both lists; pagePaths becomes null, which getCount treats as zero items.
        if (albums != null) {
            albums.clear();
            albums = null;
        }
        if (pagePaths != null) {
            pagePaths.clear();
            pagePaths = null;
        }
    }

}
