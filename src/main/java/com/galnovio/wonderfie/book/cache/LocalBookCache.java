/*
 * Builds the preset album list once from the home_localbook config JSON, resolving string and
 * drawable resource names to ids, and keeps it in a static list that getBookBySeq and
 * getUndeletedBooks reuse. Deleting a preset never removes it from that list. markDeleted appends
 * the seq to a comma-separated string under key deleted in the book_preset preferences, and
 * getUndeletedBooks filters against it on every call.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预设书册加载
 *  
 */
public final class LocalBookCache {
    /**
     * Null until the first getBooks call; once set it is never rebuilt, even if parsing stopped
     * early.
     */
    private static ArrayList<MyBook> books = null;
    /**
     * Seq of the first JSON entry, or -1 until getBooks has parsed at least one entry.
     */
    public static int firstSeq = -1;

    /**
     * 获取预设书册
     *
     */
    public static ArrayList<MyBook> getBooks() {
        if (null == books) {
            books = new ArrayList<MyBook>();

            String json = ConfigStore.getString("home_localbook");

            MyBook book;
            JSONObject object;
            JSONArray jarr;
            JSONArray imgsarr;

            try {
                JSONArray array = new JSONArray(json);
                final int size = array.length();
                for (int i = 0; i < size; i++) {
                    object = array.getJSONObject(i);
                    int local_booktype = object.getInt("seq");
                    if (i == 0) firstSeq = local_booktype;
                    book = new MyBook();
                    book.setSeq(local_booktype);
                    // An unknown name yields id 0, which leaves the book name empty instead of
                    // failing.
                    int str_id = WFApp.getInstance().getResourceId("string", object.getString("name"));
                    String str_name = "";
                    if (str_id != 0) {
                        str_name = WFApp.getInstance().getString(str_id);
                    }
                    book.setName(str_name);
                    int img_id = WFApp.getInstance().getResourceId("drawable", object.getString("front_pic"));
                    // The front picture is kept as the drawable id in text form, not as the
                    // resource name.
                    book.setFrontPic(img_id + "");
                    jarr = new JSONArray();
                    imgsarr = object.getJSONArray("images");
                    final int size1 = imgsarr.length();
                    for (int j = 0; j < size1; j++) {
                        String str = imgsarr.getString(j);
                        img_id = WFApp.getInstance().getResourceId("drawable", str);
                        // Ids are added even when 0, so an unresolved image name still takes a
                        // slot in the images array.
                        jarr.put(img_id);
                    }
                    book.setImages(jarr);
                    book.setSharePublicAllowed(false);
                    book.setDownloaded(true);
                    books.add(book);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return books;
    }


    /**
     * Linear scan of the preset list; returns null when no preset has the seq.
     */
    public static MyBook getBookBySeq(int seq) {
        ArrayList<MyBook> books = getBooks();
        MyBook book = null;
        MyBook b;
        final int size = books.size();
        for (int i = 0; i < size; i++) {
            b = books.get(i);
            if (b.getSeq() == seq) {
                book = b;
                break;
            }
        }
        return book;
    }

    /**
     * 获取已删除seqs
     * 
     * @return 已删除seqs
     */
    private static ArrayList<Integer> getDeletedSeqs() {
        ArrayList<Integer> deletedSeqs = null;
        SharedPreferences prefs = WFApp.getInstance().getSharedPreferences("book_preset", Context.MODE_PRIVATE);
        String strList = prefs.getString("deleted", "");
        String[] strs = strList.split(",");
        // Returns null for an empty preference, which getUndeletedBooks treats as nothing deleted.
        // Example: "3,7" gives [3, 7].
        if (!TextUtils.isEmpty(strList) && strs.length > 0) {
            deletedSeqs = new ArrayList<Integer>();
            for (String str : strs) {
                int n = DensityUtil.parseInt(str, 0);
                deletedSeqs.add(n);
            }
        }
        return deletedSeqs;
    }

    /**
     * 获取未删除list
     * 
     * @return 未删除list
     */
    public static ArrayList<MyBook> getUndeletedBooks() {
        ArrayList<MyBook> unDeletedBooks = null;
        // Reassigns the static field with the list getBooks returns; either branch hands back a
        // new list, so callers can modify it without touching the cache.
        if ((books = getBooks()) != null) {
            unDeletedBooks = new ArrayList<MyBook>();

            List<Integer> listSeqs = getDeletedSeqs();
            if (listSeqs == null) {
                unDeletedBooks = new ArrayList<MyBook>(books);
            } else {
                // filter deleted albums
                for (MyBook b : books) {
                    int bookSeq = b.getSeq();
                    if (!listSeqs.contains(bookSeq)) {
                        unDeletedBooks.add(b);
                    }
                }
            }
        }
        return unDeletedBooks;
    }

    /**
     * 标记删除
     * 
     * @param seq
     */
    public static void markDeleted(int seq) {
        SharedPreferences prefs = WFApp.getInstance().getSharedPreferences("book_preset", Context.MODE_PRIVATE);
        String strList = prefs.getString("deleted", "");
        // Appends without checking for duplicates: marking 5 on an empty value stores "5", then
        // marking 9 stores "5,9".
        if (TextUtils.isEmpty(strList)) {
            strList += seq;
        } else {
            strList += "," + seq;
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next getDeletedSeqs.
        prefs.edit().putString("deleted", strList).apply();
    }

}
