/*
 * Stand-in for the iFlytek face demo's ParseResult (com.iflytek.facedemo.util): turns the
 * detector's JSON answer into FaceRects.
 */
package com.iflytek.facedemo.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseResult {
    /**
     * Returns null for an empty answer, a non-zero "ret" or unreadable JSON.
     */
    public static FaceRect[] parseResult(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(json);
            if (result.getInt("ret") != 0) {
                return null;
            }
            JSONArray faces = result.getJSONArray("face");
            FaceRect[] rects = new FaceRect[faces.length()];
            for (int i = 0; i < rects.length; i++) {
                JSONObject position = faces.getJSONObject(i).getJSONObject("position");
                rects[i] = new FaceRect();
                rects[i].bound.set(position.getInt("left"), position.getInt("top"),
                        position.getInt("right"), position.getInt("bottom"));
            }
            return rects;
        } catch (JSONException e) {
            return null;
        }
    }
}
