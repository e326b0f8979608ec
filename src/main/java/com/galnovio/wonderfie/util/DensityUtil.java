package com.galnovio.wonderfie.util;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.gwbrand.BrandUrlConfig;
import com.galnovio.wonderfie.log.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's grab-bag helper: dp/sp to pixels, JSON and row-map getters with defaults, MD5 names,
 * media scanning and small view tweaks. Several names are kept for one computation because many
 * callers use each of them; those are one-line aliases.
 */
public final class DensityUtil {

    /** Black at one third opacity, drawn over a pressed or selected image. */
    private static final int PRESSED_TINT = 0x55000000;

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DensityUtil() {
    }

    // ---------- dp and sp to pixels ----------

    private static int toPx(Context context, int unit, float value) {
        return (int) (TypedValue.applyDimension(unit, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Rounds to the nearest pixel, e.g. 45 dp is 135 px at density 3.
     */
    public static int dpToPx(Context context, float dp) {
        return toPx(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Uses the scaled density, so the result grows with the user's font size setting.
     */
    public static int sp2px(Context context, float sp) {
        return toPx(context, TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * The height a line of default-size (14sp) text gains from the user's font scale over its
     * size at scale 1; 0 at the normal font size. Fixed dp heights computed for text rows add it.
     */
    public static int getExtraHeight(Context context) {
        return sp2px(context, 14f) - dpToPx(context, 14f);
    }

    // ---------- numbers from text ----------

    /**
     * Numbers stay as they are; other values are read from their text ("12", "1.5", "1e3").
     * Returns null for null, JSON null and text that is not a number.
     */
    private static Number toNumberOrNull(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns 0 when the text is not a number. A fraction is truncated.
     */
    public static long toLong(String text) {
        Number n = toNumberOrNull(text);
        return n == null ? 0L : n.longValue();
    }

    public static long toNumber(String text) {
        return toLong(text);
    }

    /**
     * Returns def when the text is not a number, e.g. parseInt("x", 0) is 0.
     */
    public static int parseInt(String text, int def) {
        Number n = toNumberOrNull(text);
        return n == null ? def : n.intValue();
    }

    public static int parseIntOrDefault(String text, Integer def) {
        return parseInt(text, def);
    }

    // ---------- JSON and row-map getters ----------
    // A missing key, a JSON null, a null source or a value that does not convert gives the default.
    // Numbers given as text are converted, and any non-text value is returned as its text.

    private static Object valueOf(JSONObject json, String key) {
        return json == null ? null : json.opt(key);
    }

    private static Object valueOf(Map<String, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    private static String asString(Object value, String def) {
        return value == null || value == JSONObject.NULL ? def : String.valueOf(value);
    }

    private static int asInt(Object value, int def) {
        Number n = toNumberOrNull(value);
        return n == null ? def : n.intValue();
    }

    private static long asLong(Object value, long def) {
        Number n = toNumberOrNull(value);
        return n == null ? def : n.longValue();
    }

    private static double asDouble(Object value) {
        Number n = toNumberOrNull(value);
        return n == null ? 0d : n.doubleValue();
    }

    public static String getString(JSONObject json, String key, String def) {
        return asString(valueOf(json, key), def);
    }

    public static String getString(Map<String, ?> map, String key, String def) {
        return asString(valueOf(map, key), def);
    }

    public static String optString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static String optString(Map<String, ?> map, String key, String def) {
        return getString(map, key, def);
    }

    public static String getJsonString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static String optJsonString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return asInt(valueOf(json, key), def);
    }

    public static int getInt(Map<String, ?> map, String key, int def) {
        return asInt(valueOf(map, key), def);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return getInt(json, key, def);
    }

    public static int optInt(Map<String, ?> map, String key, int def) {
        return getInt(map, key, def);
    }

    public static int getJsonInt(JSONObject json, String key, int def) {
        return getInt(json, key, def);
    }

    public static int getMapInt(Map<String, ?> map, String key, int def) {
        return getInt(map, key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return asLong(valueOf(json, key), def);
    }

    /**
     * Defaults to 0.
     */
    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(Map<String, ?> map, String key) {
        return asLong(valueOf(map, key), 0L);
    }

    public static long optLong(JSONObject json, String key) {
        return getLong(json, key);
    }

    public static long optLong(Map<String, ?> map, String key) {
        return getLong(map, key);
    }

    public static long getJsonLong(JSONObject json, String key) {
        return getLong(json, key);
    }

    /**
     * Defaults to 0.
     */
    public static double optDouble(JSONObject json, String key) {
        return asDouble(valueOf(json, key));
    }

    public static float getFloat(Map<String, ?> map, String key) {
        return (float) asDouble(valueOf(map, key));
    }

    public static float optFloat(Map<String, ?> map, String key) {
        return getFloat(map, key);
    }

    /**
     * Returns null when the key is missing or does not hold an array.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /**
     * Returns null when the key is missing or does not hold an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * Values are wrapped as JSONObject does: numbers and text stay, nested maps and lists become
     * JSON. jsonToMap reads the result back.
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    /**
     * One entry per top-level key; nested objects and arrays stay JSON values.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * Picks this locale's variant of a server text that comes in language variants, such as a
     * template's DefaultTitles or ShareMsgs: a JSON object {"s": simplified Chinese, "t":
     * traditional Chinese, "def": other languages}, chosen by the same rule as the brand urls.
     * Text that is not such an object is returned unchanged. May return null when the chosen
     * variant is missing.
     */
    public static String decodeTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        JSONObject variants;
        try {
            variants = new JSONObject(text);
        } catch (JSONException e) {
            return text;
        }
        BrandUrlConfig config = new BrandUrlConfig();
        config.simplifiedUrl = getString(variants, "s", null);
        config.traditionalUrl = getString(variants, "t", null);
        config.defaultUrl = getString(variants, "def", null);
        return config.getLocalizedUrl();
    }

    public static String toLocalUrl(String text) {
        return decodeTitle(text);
    }

    public static String toImagePath(String text) {
        return decodeTitle(text);
    }

    // ---------- digests and encodings ----------

    /**
     * Lower-case hex MD5 of the bytes, 32 characters. Cache files are named with it, so every name
     * below must stay this one computation.
     */
    public static String md5Hex(byte[] data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }

    public static String hash(byte[] data) {
        return md5Hex(data);
    }

    public static String md5(byte[] data) {
        return md5Hex(data);
    }

    public static String hashBytes(byte[] data) {
        return md5Hex(data);
    }

    /**
     * The gateway's check code is the first 6 characters of this.
     */
    public static String digest(byte[] data) {
        return md5Hex(data);
    }

    /**
     * Base64 on one line, without line breaks.
     */
    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return encodeBytes(data);
    }

    // ---------- media store ----------

    /**
     * Hands the files to the media scanner so the gallery lists them. With images true each file
     * gets the image MIME type of its extension (JPEG when the extension is unknown); otherwise
     * the scanner decides.
     */
    public static void scanFiles(Context context, String[] paths, boolean images) {
        String[] mimeTypes = null;
        if (images) {
            mimeTypes = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(paths[i]).toLowerCase());
                mimeTypes[i] = type != null && type.startsWith("image/") ? type : "image/jpeg";
            }
        }
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    public static void scanMediaFiles(Context context, String[] paths, boolean images) {
        scanFiles(context, paths, images);
    }

    public static void addToGallery(Context context, String[] paths, boolean images) {
        scanFiles(context, paths, images);
    }

    /**
     * Sets each file's modification time (ms) on disk and in the image store, whose
     * date_modified is in seconds. times[i] belongs to files[i].
     */
    public static void setDateModified(Context context, String[] files, long[] times) {
        for (int i = 0; i < files.length; i++) {
            if (!new File(files[i]).setLastModified(times[i])) {
                Logger.warn(DensityUtil.class, "cannot set time of " + files[i]);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, times[i] / 1000L);
            try {
                context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values, MediaStore.Images.ImageColumns.DATA + "=?", new String[] {files[i]});
            } catch (Exception e) {
                Logger.warn(DensityUtil.class, "media store not updated: " + e);
            }
        }
    }

    // ---------- pressed and selected images ----------

    /**
     * Darkens the image until showReleased.
     */
    public static void showPressed(ImageView view) {
        view.setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
    }

    public static void showReleased(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyPressEffect(ImageView view) {
        showPressed(view);
    }

    public static void showPressedState(ImageView view) {
        showPressed(view);
    }

    public static void select(ImageView view) {
        showPressed(view);
    }

    public static void removePressEffect(ImageView view) {
        showReleased(view);
    }

    public static void clearPressedState(ImageView view) {
        showReleased(view);
    }

    public static void deselect(ImageView view) {
        showReleased(view);
    }

    // ---------- runtime checks ----------

    /**
     * True when the class is on the class path, e.g. an optional login SDK.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a running service of this app or another has that class name.
     */
    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) WFApp.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services =
                manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------- views ----------

    /**
     * The height of one line of text drawn with the paint, from ascent to descent. Autofit
     * compares it with a text box's height to pick a text size.
     */
    public static float measureTextWidth(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Sizes a list to show all its rows, for a list inside a scroll view: the rows' measured
     * heights, the dividers between them and the padding. Does nothing without an adapter.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int height = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, heightSpec);
            height += row.getMeasuredHeight();
        }
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    /**
     * The same gap between columns and between rows.
     */
    public static void applyGridSpacing(GridView gridView, int spacingPx) {
        gridView.setHorizontalSpacing(spacingPx);
        gridView.setVerticalSpacing(spacingPx);
    }

    /**
     * Draws the text cursor in the colour, 2 dp wide. Before Android 10 there is no API for it,
     * so the framework's cursor drawable is tinted through reflection; if that fails the cursor
     * stays as it was.
     */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(dpToPx(editText.getContext(), 2f), (int) editText.getTextSize());
            editText.setTextCursorDrawable(cursor);
            return;
        }
        try {
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            int resId = resField.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Drawable drawable = editText.getContext().getResources().getDrawable(resId).mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            cursorField.set(editor, new Drawable[] {drawable, drawable});
        } catch (Exception e) {
            Logger.warn(DensityUtil.class, "cursor colour not set: " + e);
        }
    }
}
