/*
 * Supplies page bitmaps to a curl view from a JSON array of image sources, one entry per page.
 * drawPage renders a page into a fresh bitmap of the requested size and hands it to the mesh. The
 * image comes from ImageDisplayer, or a loading placeholder, and is fitted inside a 3dp margin
 * with its aspect ratio kept. For URL entries the provider also asks the loader to prefetch the
 * neighbouring pages. The two callbacks set here are passed to every cached load.
 */
package com.galnovio.wonderfie.view.bookview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.curl.CurlMesh;
import com.galnovio.wonderfie.view.curl.CurlPageProvider;
import com.galnovio.wonderfiebasic.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.json.JSONArray;
import org.json.JSONException;

public final class BookPageProvider implements CurlPageProvider {
    private Context context;
    private ImageDisplayer imageLoader;
    private int emptyColor = Color.BLACK;
    private JSONArray pages;
    private MessageCallback loadCallback;
    private MessageCallback preloadCallback;

    public BookPageProvider(Context context, JSONArray pages,
                            ImageDisplayer imageLoader) {
        this.context = context;
        this.pages = pages;
        this.imageLoader = imageLoader;
    }

    /**
     * The bitmap is returned even when an entry cannot be read; a JSONException before drawing
     * leaves it filled with emptyColor.
     */
    private Bitmap renderPage(int width, int height, int pageNumber) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(emptyColor);
        String url;
        try {
            url = pages.get(pageNumber).toString();

            Canvas c = new Canvas(bitmap);
            ImageSize imageSize = new ImageSize(width, height);

            // A null result is replaced by the book_loading drawable, decoded at the page size.
            Bitmap loadedBitmap = imageLoader.loadBitmapCached(url, imageSize, preloadCallback, loadCallback);
            if (loadedBitmap == null) {
                loadedBitmap = imageLoader.decodeBitmapWithOptions(R.drawable.book_loading, imageSize);
            }
            // 只有'url'才需要显示在附近页面
            if (URLUtil.isValidUrl(url)) {
                // 下一页
                int pagePosition = pageNumber + 1;
                // Neighbours past either end are skipped: there is no next page after the last and
                // none before page 0.
                if (pagePosition != getPageCount()) {
                    imageLoader.prefetch(pages.get(pagePosition).toString());
                }
                // 上一页
                pagePosition = pageNumber - 1;
                if (pagePosition != -1) {
                    imageLoader.prefetch(pages.get(pagePosition).toString());
                }
            }
            Drawable drawable = new BitmapDrawable(loadedBitmap);

            int margin = DensityUtil.dpToPx(context, 3f);

            Rect dst = new Rect(margin, margin, width - margin, height
                    - margin);
            int viewWidth = dst.width();

            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            int dstWidth = viewWidth;
            // Scales the image to the margin box width first, and to the box height if that makes
            // it too tall, then centres it. Example: a 600x900 page with a 9px margin gives a
            // 582x882 box. A 640x960 image becomes 582x873 and moves down (882-873)/2 = 4px.
            int dstHeight = imageHeight * dstWidth / imageWidth;

            int viewHeight = dst.height();

            if (dstHeight > viewHeight) {
                dstHeight = viewHeight;
                dstWidth = imageWidth * dstHeight / imageHeight;
            }
            int xOffset = (dst.width() - dstWidth) / 2;
            dst.left += xOffset;
            dst.right = dst.left + dstWidth;

            int yOffset = (dst.height() - dstHeight) / 2;
            dst.top += yOffset;
            dst.bottom = dst.top + dstHeight;

            drawable.setBounds(dst);
            drawable.draw(c);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public final int getPageCount() {
        // 0 when no pages were given.
        return pages != null ? pages.length() : 0;
    }

    public final void setLoadCallback(MessageCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public final void drawPage(CurlMesh mesh, int width, int height, int pageNumber) {
        mesh.setBitmap(renderPage(width, height, pageNumber));
        mesh.setColor(Color.argb(127, 255, 255, 255));
    }

    public final void setPreloadCallback(MessageCallback callback) {
        this.preloadCallback = callback;
    }

}
