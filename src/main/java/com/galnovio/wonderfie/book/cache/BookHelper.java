package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Album state shared by the reader's screens: the stored like and comment counts, their refresh
 * from the server, and the broadcast that tells open screens an album's comments or likes changed.
 */
public final class BookHelper {

    /**
     * The counts stored for the album, or null.
     */
    public static BookCounter getCounter(String albumNbr) {
        return new BookCounterLoader().loadCounter(albumNbr);
    }

    /**
     * Asks the server for the album's counts (album/getCounter) and stores them; returns whether
     * that worked. Runs the request on the calling thread.
     */
    public static boolean refreshAlbum(BaseActivity activity, String albumNbr) {
        try {
            GatewayRequest request = new GatewayRequest("album", "getCounter", true);
            request.addParam("AlbumNbr", albumNbr);
            LoadResult result = ResponseHandler.parseResponse(request);
            if (!result.isFailed()) {
                JSONObject data = (JSONObject) result.getData();
                new BookCounterLoader().saveCounts(albumNbr, DensityUtil.getInt(data, "LikeCnt", 0),
                        DensityUtil.getInt(data, "CmmtCnt", 0));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes the counts of each book from the server (as refreshAlbum); returns whether every
     * refresh worked.
     */
    public static boolean syncAlbums(BaseActivity activity, List<Book> books) {
        boolean success = true;
        for (Book book : books) {
            if (!refreshAlbum(activity, book.getNbr())) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Refreshes the counts of the followed books (a null list does nothing) and sets them on the
     * books; returns whether any count changed, so the grid must be drawn again.
     */
    public static boolean syncFollowBooks(BaseActivity activity, List<Book> books) {
        boolean changed = false;
        if (books != null) {
            for (Book book : books) {
                BookCounter before = getCounter(book.getNbr());
                if (refreshAlbum(activity, book.getNbr())) {
                    BookCounter after = getCounter(book.getNbr());
                    if (before == null || before.getLikeCount() != after.getLikeCount()
                            || before.getCommentCount() != after.getCommentCount()) {
                        book.setCounter(after);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public static void notifyAlbumChanged() {
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.comment.refresh", null);
    }
}
