/*
 * Builds the built-in local magazine catalogue and its pages from the "magazine" config JSON,
 * which is parsed once and cached in a static field. magList maps each magazine seq to a name, an
 * image and cover/inside arrays of page seqs. magDetailList maps each page seq to its thumb,
 * background and front drawables, plus its positions, texts and layers. getMagazines lists a
 * free-combination entry followed by one entry per magList key. The page getters all go through
 * loadDetailItems, where kind 0 means cover plus inside, 1 means cover only and 2 means inside
 * only. The seq -9999 stands for both the free-combination magazine and the blank page.
 */
package com.galnovio.wonderfie.source.mag;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MagazineDataSource {

    /**
     * Filled lazily by getMagazineJson; the assignments elsewhere store back the same cached
     * object.
     */
    private static JSONObject magazineJson;

	private static ImagePosition createPosition(int height, int width, int left, int top) {
		ImagePosition position = new ImagePosition();
		position.height = height;
		position.width = width;
		position.left = left;
		position.top = top;
		return position;
	}

	private static MagDetailItem createDetailItem(int seq, Object firstObj, Object secondObj,
			Object thirdObj, List<ImagePosition> positions, List<MagDetailText> texts, List<MagDetailLayer> layers) {
		MagDetailItem item = new MagDetailItem();
		// kind is always 1 for items built here; null texts or layers leave the item's own field
		// values in place.
		item.kind = 1;
		item.seq = seq;
		item.firstImage = firstObj;
		item.secondImage = secondObj;
		item.thirdImage = thirdObj;
		item.imagePositions = positions;
		if (texts != null)
			item.texts = texts;
		if (layers != null) {
			item.layers = layers;
		}
		return item;
	}

	private static MagDetailItem parseDetailItem(int seq, JSONObject detailJSON) throws JSONException {

		// Page entries are keyed by the seq as a string, so seq 12 reads magDetailList["12"]; a
		// missing key throws JSONException.
		JSONObject jsonObject = detailJSON.getJSONObject(String.valueOf(seq));

        // Drawable names are resolved to resource ids, giving first, second and third images in
        // the order thumb, background, front.
        int firstImage = WFApp.getInstance().getResourceId("drawable", jsonObject.getString("thumb"));
        int secondImage = WFApp.getInstance().getResourceId("drawable", jsonObject.getString("img_bg"));
        int thirdImage = WFApp.getInstance().getResourceId("drawable",  jsonObject.getString("img_front"));

        // The config key read is postions; an empty array falls back to the single default
        // full-page position.
        JSONArray jsonArray = jsonObject.getJSONArray("postions");

		List<ImagePosition> positions = null;

		if(jsonArray == null || jsonArray.length() == 0) {
			positions = createDefaultPositions();
		} else {

			positions = new ArrayList<ImagePosition>();

			for (int i = 0, size = jsonArray.length(); i < size; i++) {

				JSONObject position = jsonArray.getJSONObject(i);

				ImagePosition imagePosition = createPosition(position.getInt("height"), position.getInt("width"),
						position.getInt("left"), position.getInt("top"));

				positions.add(imagePosition);
			}
		}

        List<MagDetailText> texts = null;

		// texts and layers are read as strings and parsed by MagazineDetail; when a key is absent
		// the value stays null.
		if (jsonObject.has("texts")) {
			texts = MagazineDetail.parseTexts(jsonObject.getString("texts"));
		}

        List<MagDetailLayer> layers = null;
		if (jsonObject.has("layers")) {
			layers = MagazineDetail.parseLayers(jsonObject.getString("layers"));
		}

		return createDetailItem(seq, firstImage, secondImage,
				thirdImage, positions, texts, layers);
	}

	private static TemplateObject createMagazine(int seq, String name, int img) {
		Magazine magazine = new Magazine();
		magazine.setSeq(seq);
		magazine.setType(TemplateObject.TYPE_LOCAL);
		magazine.setName(name);
		magazine.setImg(img);
		return magazine;
	}

	public static List<TemplateObject> getMagazines() {
		List<TemplateObject> magazines = new ArrayList<TemplateObject>();
		// The free-combination entry with seq -9999 always comes first, followed by the magList
		// entries in key-iterator order.
		magazines.add(createMagazine(-9999, WFApp.getInstance().getString(R.string.wf_source_magazine_freecomb),
				R.drawable.mgz_freecomb));
		if (magazines.size() == 1) {
			try {
                magazineJson = getMagazineJson();

                JSONObject magJSONs = magazineJson.getJSONObject("magList");

				Iterator<String> it = magJSONs.keys();

				while (it.hasNext()) {
					String key = it.next();
                    JSONObject magObject = magJSONs.getJSONObject(key);
					String name = magObject.getString("name");

                    int img = WFApp.getInstance().getResourceId("drawable", magObject.getString("img"));

					// Keys must be numeric strings, since Integer.valueOf throws
					// NumberFormatException otherwise, and the catch below handles only
					// JSONException.
					magazines.add(createMagazine(Integer.valueOf(key), name, img));
				}

			} catch (JSONException e) {
				// On a JSON error the method returns the entries added before the failure, which
				// include at least the free-combination entry.
				e.printStackTrace();
			}

		}

		return magazines;
	}

	public static List<MagDetailItem> getDetailItems(int magSeq) {

		return loadDetailItems(magSeq, 0);
	}

	/**
	 * Returns null for a magSeq that is not a magList key. For -9999 it concatenates the pages of
	 * every magazine in magList order, so a page seq listed by two magazines appears twice.
	 */
	private static List<MagDetailItem> loadDetailItems(int magSeq, int kind) {
		List<MagDetailItem> items = null;

		try {
			if (magSeq == -9999) {
				items = new ArrayList<MagDetailItem>();

				if (items.size() == 0) {
                    magazineJson = getMagazineJson();
                    JSONObject magJSONs = magazineJson.getJSONObject("magList");
					JSONObject detailsJSON = magazineJson.getJSONObject("magDetailList");

					Iterator<String> it = magJSONs.keys();

					while (it.hasNext()){

                        JSONObject object = magJSONs.getJSONObject(it.next());
                        items.addAll(collectDetailItems(object, detailsJSON, kind));
                    }
				}
			} else {
                magazineJson = getMagazineJson();
				String key = String.valueOf(magSeq);
				if (magazineJson.getJSONObject("magList").has(key)) {
					JSONObject detailJSONs = magazineJson.getJSONObject("magDetailList");
					items = new ArrayList<MagDetailItem>();
					JSONObject detailJSON = magazineJson.getJSONObject("magList").getJSONObject(String.valueOf(magSeq));
					items.addAll(collectDetailItems(detailJSON, detailJSONs, kind));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	private static List<MagDetailItem> parseDetailItems(JSONArray details, JSONObject detailsJSON) throws JSONException {
		List<MagDetailItem> items = new ArrayList<MagDetailItem>();
		for (int i = 0, size = details.length(); i < size; i++) {
			// Each array element is a page seq looked up in magDetailList, and the array order is
			// kept.
			int seq = details.getInt(i);
			MagDetailItem item = parseDetailItem(seq, detailsJSON);
			items.add(item);
		}
		return items;
	}

	private static List<MagDetailItem> collectDetailItems(JSONObject magJSON, JSONObject detailsJSON, int kind) throws JSONException {
		List<MagDetailItem> items = new ArrayList<MagDetailItem>();
		// For kind 0, covers come before inside pages; for example, cover [1] with inside [2,3]
		// gives pages 1, 2, 3.
		if (kind == 0 || kind == 1) {
			JSONArray detailJSONs = magJSON.getJSONArray("cover");
			items.addAll(parseDetailItems(detailJSONs, detailsJSON));
		}
		if (kind == 0 || kind == 2) {
			JSONArray detailJSONs = magJSON.getJSONArray("inside");
			items.addAll(parseDetailItems(detailJSONs, detailsJSON));
		}
		return items;
	}

    public static MagDetailItem createBlankItem() {
        // The blank page has seq -9999, thumbnail blank_1_s, background blank_1, front image 0
        // (none) and the default position.
        return createDetailItem(-9999, R.drawable.blank_1_s,R.drawable.blank_1,0,createDefaultPositions(), null, null);
	}

	public static List<MagDetailItem> getCoverItems(int magSeq) {

		return loadDetailItems(magSeq, 1);
	}

	public static List<MagDetailItem> getInsideItems(int magSeq) {

		return loadDetailItems(magSeq, 2);
	}

	private static List<ImagePosition> createDefaultPositions() {
		List<ImagePosition> positions = new ArrayList<ImagePosition>();
        // One full-page slot with height 960 and width 640 at the origin, following
        // createPosition's height-first argument order.
        positions.add(createPosition(960, 640, 0, 0));
		return positions;
	}

    private static JSONObject getMagazineJson() throws JSONException {

        // The config is parsed only on the first call; every later call reuses the cached object.
        if (magazineJson == null) {
            String json = ConfigStore.load("magazine");
            magazineJson = new JSONObject(json);
        }

        return magazineJson;
    }

    public static MagDetailItem getDetailItem(int detailSeq) {

        MagDetailItem item = null;
        // -9999 returns the blank page and never reads the config; a JSON error returns null.
        if (detailSeq == -9999) {
            item = createBlankItem();
        } else {
            try {

                magazineJson = getMagazineJson();
                item = parseDetailItem(detailSeq,
                        magazineJson.getJSONObject("magDetailList"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
