/*
 * Runs one of two background loads chosen by the numeric request id, and returns null for any
 * other id. One case takes a Bundle with "op" and "type", clears the matching cached list through
 * TemplateQuery, and then reads that list in order. The other takes an Integer type and reads the
 * downloaded templates of that type from DownloadedTemplateStore.
 */
package com.galnovio.wonderfie.template.action;

import android.app.Activity;
import android.os.Bundle;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.template.store.TemplateQuery;

public final class TemplateActionHandler extends AsyncLoader {
/************************************* public : */

	public TemplateActionHandler(Activity activity) {
		super(activity);
	}
/************************************* AsyncLoader : */

	@Override
	public LoadResult execute(int id, LoadRequest request) {
		LoadResult result = null;
		switch (id) {
        // 从缓存获取列表
        case 20141171: {
            result = new LoadResult();
            Bundle bundle = (Bundle) request.getData();
            String op = bundle.getString("op");
            int type = bundle.getInt("type");
            TemplateQuery templateQuery = new TemplateQuery(op, Scene.plugin, type);
            // The activity given to the constructor must be a BaseActivity, or this cast throws. A
            // failed delete only sets the failure flag, and the list is still queried and
            // returned.
            boolean dict = templateQuery.deleteFromActivity((BaseActivity) getActivity());
            result.setFailed(!dict);
            result.setData(templateQuery.queryOrdered(Scene.kSeq));
            break;
        }
        // 取已下载的指定类型的模板
        case 20141181: {
            result = new LoadResult();
            DownloadedTemplateStore templateStore = new DownloadedTemplateStore();
            // The request data must be an Integer here, because unboxing a null throws.
            result.setData(templateStore.findByType((Integer) request.getData()));
            break;
        }
		}

		return result;
	}
}
