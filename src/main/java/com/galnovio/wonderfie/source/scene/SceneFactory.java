/*
 * Builds the list of built-in local scenes. It puts a blank scene first, then one scene for each
 * entry in the "scene" config JSON, turning each drawable name into a resource id through WFApp.
 */
package com.galnovio.wonderfie.source.scene;

import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ConfigStore;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SceneFactory {

	/**
	 * 默认场景，表示不使用场景
	 * @return Scene
	 */
	public static Scene blankScene() {
		return createScene(R.drawable.blank_1_s, R.drawable.blank_1, -1);
	}

	private static Scene createScene(final int thumb, final int imgBg, final int imgFront) {
		Scene scene = new Scene();
		// The sequence is the negated background id, so a background id of 100 gives a seq of
		// -100.
		scene.setSeq(-imgBg);
		scene.setThumb(thumb);
		scene.setImg_bg(imgBg);
		// Callers pass -1 when there is no front layer, and any id that is not positive leaves the
		// front image unset.
		if (imgFront > 0) {
			scene.setImg_front(imgFront);
		}
		scene.setType(TemplateObject.TYPE_LOCAL);

		return scene;
	}

	/**
	 * 从配置中加载内置scenes列表，以资源id形式保存
	 * @return List
	 */
	public static List<Object> loadScenes() {
		List<Object> scenes = new ArrayList<Object>();
		// The blank scene is added before parsing, so the list holds at least this one entry even
		// when the JSON is empty or broken.
		scenes.add(blankScene());
		String json = ConfigStore.getString("scene");
		try {
			JSONArray arr = new JSONArray(json);
			int len = arr.length();
			JSONObject jobj;
			int thumb;
			int img_bg;
			int img_front;
			for (int i = 0; i < len; i++) {
				jobj = arr.getJSONObject(i);

				thumb = WFApp.getInstance().getResourceId(
						"drawable", jobj.getString("thumb"));
				img_bg = WFApp.getInstance().getResourceId(
						"drawable", jobj.getString("img_bg"));
				String img_front_name = jobj.getString("img_front");
				img_front = -1;
				// An empty img_front name keeps the -1 marker, and createScene then skips the
				// front layer.
				if (!TextUtils.isEmpty(img_front_name)) {
					img_front = WFApp.getInstance().getResourceId(
							"drawable", img_front_name);
				}

				scenes.add(createScene(thumb, img_bg, img_front));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scenes;
	}
}
