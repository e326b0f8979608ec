package com.galnovio.wonderfie.book.cache;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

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
            if (!result.isLoaded()) {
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

    public static void notifyAlbumChanged() {
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.comment.refresh", null);
    }
}
