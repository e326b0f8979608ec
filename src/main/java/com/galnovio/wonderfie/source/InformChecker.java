/*
 * Reacts to a cache notification map by reading its "Plugin" and "cacheType" entries and picking a
 * template type from them. If the pair matches the font, scene or magazine pair, it builds a
 * TemplateQuery for it, calls delete and then deleteFromActivity, and records the pair through
 * CacheRequest.
 */
package com.galnovio.wonderfie.source;

import com.galnovio.wonderfie.cache.CacheRequest;
import com.galnovio.wonderfie.cache.IInformChecker;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.template.store.TemplateQuery;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.Map;

public class InformChecker implements IInformChecker {
	
	@Override
	public void inform(Map<String, Object> data) {
		// Missing entries default to an empty string, so the equals checks below never see null.
		String plugin = DensityUtil.getString(data, "Plugin", "");
		String type = DensityUtil.getString(data, "cacheType", "");
		// 根据插件与缓存类型确定模板类型
		int temp_type = 0;
		// The font pair maps to 5, the same number Font.getTempType returns and FontDataProvider
		// passes to its own TemplateQuery.
		if(plugin.equals(Font.plugin)&&type.equals(Font.op)){
			temp_type = 5;
		}else if(plugin.equals(Scene.plugin)&&type.equals(Scene.op)){
			temp_type = 1;
		}else if(plugin.equals(Magazine.plugin)&&type.equals(Magazine.op)){
			temp_type = 4;
		}
		// A pair that matches none of the three leaves temp_type at 0, and the method then does
		// nothing.
		if(temp_type!=0){
			TemplateQuery query = new TemplateQuery(type, plugin, temp_type);
			query.delete();
			// putValue runs only when deleteFromActivity, called here with a null activity,
			// returns true.
			if(query.deleteFromActivity((BaseActivity) null)){
				new CacheRequest().putValue(plugin, type);	
			}	
		}
	}
}
