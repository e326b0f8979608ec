package com.galnovio.wonderfie.provider.scene;

import android.app.Activity;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.source.scene.SceneFactory;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the scenes of the background picker: the built-in scenes of the "scene" config, then the
 * downloaded ones.
 */
public final class SceneDataProvider extends AsyncLoader {

	public SceneDataProvider(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int requestId, LoadRequest request) {
		LoadResult result = null;
		switch (requestId) {
		case Loader_Scene:
			// "list" holds the scenes, "index" the position of the request's scene (matched by
			// seq), or 0, the blank scene, when it is not in the list.
			List<Object> scenes = SceneFactory.loadScenes();
			scenes.addAll(new DownloadedTemplateStore().findByType(1));
			int index = 0;
			Scene current = (Scene) request.getData();
			if (current != null) {
				for (int i = 0, count = scenes.size(); i < count; i++) {
					if (((Scene) scenes.get(i)).getSeq() == current.getSeq()) {
						index = i;
						break;
					}
				}
			}
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("list", scenes);
			data.put("index", index);
			result = new LoadResult(data);
			break;
		}
		// Any other request id returns null.
		return result;
	}

	private static final int Loader_Scene = 2014101301;
}
