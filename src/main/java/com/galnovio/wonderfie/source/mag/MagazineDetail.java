/*
 * Holds a downloaded magazine's detail and converts its parts between JSON and objects. The static
 * helpers parse and serialise page text boxes and layers; on empty input, parsing returns null and
 * serialising returns an empty array. fillFromMap reads the extras map into the typed fields and
 * turns its Rows JSON string into pages, so extras must be set first. getCoverUrl then picks the
 * cover page's thumbnail from those pages.
 */
package com.galnovio.wonderfie.source.mag;

import android.text.TextUtils;

import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MagazineDetail {

	/**
	 * Returns null for an empty string, an empty array or any parse error, never an empty list;
	 * missing fields get defaults, such as center alignment and 0 for numbers.
	 */
	public static List<MagDetailText> parseTexts(String s) {
		if (!TextUtils.isEmpty(s)) {
			try {
				JSONArray jsonarray = new JSONArray(s);
				int i = jsonarray.length();
				if (i > 0) {
					List<MagDetailText> texts = new ArrayList<MagDetailText>();
					for (int j = 0; j < i; j++) {
						JSONObject jsonobject = jsonarray.getJSONObject(j);
						MagDetailText text = new MagDetailText();
						text.left = DensityUtil.optInt(jsonobject, "left", 0);
						text.top = DensityUtil.optInt(jsonobject, "top", 0);
						text.width = DensityUtil.optInt(jsonobject, "width", 0);
						text.height = DensityUtil.optInt(jsonobject, "height", 0);
						text.text = DensityUtil.optString(jsonobject, "text", "");
						text.font = DensityUtil.optString(jsonobject, "font", "");
						text.size = DensityUtil.optInt(jsonobject, "size", 0);
						text.align = DensityUtil.optString(jsonobject, "align", "center");
						text.color = DensityUtil.optString(jsonobject, "color", "");
						// The JSON key rotate maps to rotation, and textsToJson writes it back
						// under the same key, so the two methods round-trip.
						text.rotation = DensityUtil.optInt(jsonobject, "rotate", 0);
						texts.add(text);
					}

					return texts;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Always returns an array, empty for null or empty input; if a put fails, the entries written
	 * before it are kept.
	 */
	public static JSONArray textsToJson(List<MagDetailText> texts) {
		JSONArray jsonarray = new JSONArray();
		if (texts != null && texts.size() != 0) {
			try {
				int i = texts.size();
				int seq = 0;
				while (seq < i)
				{
					MagDetailText text = texts.get(seq);
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("left", text.left);
					jsonobject.put("top", text.top);
					jsonobject.put("width", text.width);
					jsonobject.put("height", text.height);
					jsonobject.put("text", text.text);
					jsonobject.put("font", text.font);
					jsonobject.put("size", text.size);
					jsonobject.put("align", text.align);
					jsonobject.put("color", text.color);
					jsonobject.put("rotate", text.rotation);
					jsonarray.put(jsonobject);
					seq++;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return jsonarray;
	}

	/**
	 * Entries for which MagDetailLayer.fromJson returns null are skipped, so the list can be
	 * shorter than the array, or even empty; an empty or unparsable string gives null.
	 */
	public static List<MagDetailLayer> parseLayers(String s) {
		if (!TextUtils.isEmpty(s)) {
			try {
				JSONArray jsonarray = new JSONArray(s);
				int i = jsonarray.length();
				if (i > 0) {
					List<MagDetailLayer> layers = new ArrayList<MagDetailLayer>();
					for (int j = 0; j < i; j++) {
						MagDetailLayer layer = MagDetailLayer.fromJson(jsonarray.getJSONObject(j));
						if (layer != null) {
							layers.add(layer);
						}
					}

					return layers;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	public static JSONArray layersToJson(List<MagDetailLayer> layers) {
		JSONArray jsonarray = new JSONArray();
		if (layers != null && layers.size() != 0) {
			try {
				int i = layers.size();
				int seq = 0;
				while (seq < i) {
					MagDetailLayer layer = layers.get(seq);
					// Each layer serialises itself; an exception stops the loop, and the array
					// keeps the layers done so far.
					jsonarray.put(layer.toJson());
					seq++;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return jsonarray;
	}

	int categorySeq;
	/**
	 * Raw key/value data that fillFromMap reads; DetailTemplateListener also copies it into the
	 * template's row data.
	 */
	Map<String, Object> extras;
	boolean fixYn;
	long fileSize;
	String name;
	float price;
	long detailTick;
	String detail;
	String defaultTitles;
	String shareMsgs;
	List<MagDetailItem> items;

	public MagazineDetail()
	{
		super();
	}

	/**
	 * Every field is read from extras, so extras must be assigned before this call; absent keys
	 * take the given fallbacks.
	 */
	public final void fillFromMap()
	{
		categorySeq = DensityUtil.optInt(extras, "CategorySeq", 0);
		name = DensityUtil.optString(extras, "name", "");
		price = DensityUtil.optFloat(extras, "price");
		detailTick = DensityUtil.optLong(extras, "DetailTick");
		detail = DensityUtil.optString(extras, "detail", "");
		defaultTitles = DensityUtil.optString(extras, "DefaultTitles", "");
		shareMsgs = DensityUtil.optString(extras, "ShareMsgs", "");
		fileSize = DensityUtil.optLong(extras, "fsize");
		boolean flag;
		// A FixYn value of 1 means true; any other value, or a missing key, means false.
		if (DensityUtil.optInt(extras, "FixYn", 0) == 1)
			flag = true;
		else
			flag = false;
		fixYn = flag;
		JSONArray jsonarray;
		try
		{
			// A missing or empty Rows string makes this throw JSONException, which leaves items as
			// it was; an error part-way through leaves the pages parsed so far.
			jsonarray = new JSONArray(DensityUtil.optString(extras, "Rows", ""));
			int i = jsonarray.length();
			if (i > 0)
			{
				items = new ArrayList<MagDetailItem>();
				for (int j = 0; j < i; j++)
				{
					MagDetailItem item = new MagDetailItem();
					JSONObject jsonobject = jsonarray.getJSONObject(j);
					boolean flag1;
					// CoverYn 1 marks the cover page that getCoverUrl looks for.
					if (DensityUtil.optInt(jsonobject, "CoverYn", 0) == 1)
						flag1 = true;
					else
						flag1 = false;
					item.flag = flag1;
					// Here the images are URL strings (img_s, img_bg, img_front), not the drawable
					// ids that MagazineDataSource stores.
					item.firstImage = DensityUtil.optString(jsonobject, "img_s", "");
					item.secondImage = DensityUtil.optString(jsonobject, "img_bg", "");
					item.thirdImage = DensityUtil.optString(jsonobject, "img_front", "");
					item.imagePositions = TemplateObject.parseImagePostion(DensityUtil.optString(jsonobject, "position", ""));
					if (jsonobject.has("texts"))
						item.texts = parseTexts(jsonobject.getString("texts"));
					if (jsonobject.has("layers"))
						item.layers = parseLayers(jsonobject.getString("layers"));
					items.add(item);
				}
			}
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
	}

	/**
	 * The small image (img_s) of the page marked as the cover (CoverYn 1), or null.
	 */
	public final String getCoverUrl()
	{
		// The first flagged page wins; a flagged page whose first image is not a String is passed
		// over.
		if (items != null)
			for (MagDetailItem item : items)
				if (item.flag && item.getFirstImage() instanceof String)
					return (String) item.getFirstImage();
		return null;
	}

	public final String getDefaultTitles()
	{
		return defaultTitles;
	}

	public final String getShareMsgs()
	{
		return shareMsgs;
	}
}
