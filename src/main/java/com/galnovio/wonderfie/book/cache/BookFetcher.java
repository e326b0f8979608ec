package com.galnovio.wonderfie.book.cache;

import android.database.Cursor;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One explore book: the copy the current member opened before (becache_mstr) or a fresh one from
 * the server (album/getAlbum). Also reads the album rows the explore lists answer with.
 */
public final class BookFetcher {

    /**
     * The book cached for the current member, or null. The cached row keeps no album tick, so the
     * book's tick is 0.
     */
    public final Book getCachedBook(String nbr) {
        Book book = null;
        Cursor cursor = new BookCacheDao().query("becache_mstr", "*", "becache_mem_seq=? and becache_nbr=?",
                new String[]{MemberManager.getInstance().getUserNbr(), nbr});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                book = new Book();
                book.setNbr(nbr);
                book.setName(cursor.getString(cursor.getColumnIndex("becache_name")));
                book.setFrontPic(cursor.getString(cursor.getColumnIndex("becache_front_pic")));
                try {
                    book.setImages(new JSONArray(cursor.getString(cursor.getColumnIndex("becache_images"))));
                } catch (JSONException e) {
                    book.setImages(new JSONArray());
                }
            }
            cursor.close();
        }
        return book;
    }

    /**
     * Asks the server for the book (album/getAlbum); null when the request or the server failed.
     */
    public final Book fetchBook(BaseActivity act, String nbr) {
        Map<String, Object> data = new java.util.HashMap<String, Object>();
        data.put("AlbumNbr", nbr);
        JSONObject answer = request(act, "getAlbum", data, false);
        if (answer == null) {
            return null;
        }
        try {
            return parseBook(answer.getJSONObject("Data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs Fun album with the op and params on the calling thread; the answer of RetCode 1, or null.
     */
    static JSONObject request(BaseActivity act, String op, Map<String, Object> params, boolean sendLogin) {
        try {
            GatewayRequest request = new GatewayRequest("album", op, sendLogin);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                request.addParam(param.getKey(), String.valueOf(param.getValue()));
            }
            if (act != null) act.onRequestStart(request);
            LoadResult result = ResponseHandler.parseResponse(request);
            if (act != null) act.onRequestFinish(request);
            if (!result.isFailed() && result.getData() instanceof JSONObject) {
                return (JSONObject) result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The books of an answer's "Rows"; an empty list when there are none.
     */
    static List<Book> parseBooks(JSONObject answer) {
        List<Book> books = new ArrayList<Book>();
        JSONArray rows = DensityUtil.getJSONArray(answer, "Rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null) {
                    books.add(parseBook(row));
                }
            }
        }
        return books;
    }

    /**
     * An album row: nbr, name, tick, PageUrls, ShareImageUrl, ShareLink, addedTime (seconds),
     * layers, TplSeq, UserNbr, UserTick (seconds).
     */
    static Book parseBook(JSONObject row) {
        Book book = new Book();
        book.setNbr(DensityUtil.getString(row, "nbr", ""));
        book.setName(DensityUtil.getString(row, "name", ""));
        book.setTick(DensityUtil.getLong(row, "tick"));
        JSONArray images = DensityUtil.getJSONArray(row, "PageUrls");
        book.setImages(images != null ? images : new JSONArray());
        book.setFrontPic(images != null && images.length() > 0 ? images.optString(0) : "");
        book.setShareImageUrl(DensityUtil.getString(row, "ShareImageUrl", ""));
        book.setShareUrl(DensityUtil.getString(row, "ShareLink", ""));
        book.setBookTime(DensityUtil.getLong(row, "addedTime") * 1000L);
        book.setLayers(DensityUtil.getString(row, "layers", ""));
        book.setTplSeq(DensityUtil.getInt(row, "TplSeq", 0));
        User user = new User();
        user.setUid(DensityUtil.getString(row, "UserNbr", ""));
        user.setUpdateTime(DensityUtil.getLong(row, "UserTick") * 1000L);
        book.setUser(user);
        return book;
    }
}
