/*
 * Background loader that builds the data for two request ids. For fonts, it assembles a list made
 * of a local placeholder entry, then remote font templates sorted by seq, then fonts found in the
 * app's assets. For font colors, it returns a fixed array of 27 hex strings. Any other id returns
 * null.
 */
package com.galnovio.wonderfie.source.font;

import android.app.Activity;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.TemplateQuery;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

public final class FontDataProvider extends AsyncLoader {

	public FontDataProvider(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int requestId, LoadRequest request) {
		List<TemplateObject> fonts;
		LoadResult result = null;
		switch (requestId) {
		case Loader_Font:
			result = new LoadResult();
			fonts = new ArrayList<TemplateObject>();
			// The first entry is a local font with no name, which FontListAdapter draws with
			// Typeface.DEFAULT through FontUtils.createTypeface.
			Font localF = new Font();
			localF.setType(TemplateObject.TYPE_LOCAL);
			fonts.add(localF);
			TemplateQuery query = new TemplateQuery(Font.op,
					Font.plugin,
					5);
			// A false return only marks the result as failed with the network error text. The
			// method still goes on to query stored templates and assets, so callers get data even
			// on failure.
			if (!query.deleteFromActivity((BaseActivity) getActivity())) {
				result.setFailed(true);
				result.setMessage(WFApp.getInstance().getString(
						R.string.wf_basic_network_error));
			}
			// queryOrdered may return null, so remote fonts are added only when it does not.
			List<TemplateObject> remoteF = query
					.queryOrdered(Font.kSeq);
			if (remoteF != null) {
				fonts.addAll(remoteF);
			}
			// Asset fonts always come last, after the placeholder and the remote entries.
			fonts.addAll(FontUtils.loadFontList());
			result.setData(fonts);
			break;
		case Loader_FontColor:
			String[] colors = new String[] { "#6B8E23", "#808080", "#EE82EE",
					"#4682B4", "#800080", "#CC0000", "#FF8282", "#8080FF",
					"#FFA500", "#FFFF00", "#008000", "#FFC0CB", "#FFFF93",
					"#A52A2A", "#800000", "#000000", "#8080C0", "#FFFFFF",
					"#4169E1", "#FA8072", "#2E8B57", "#A0522D", "#6A5ACD",
					"#4682B4", "#C0C0C0", "#D8BFD8", "#40E0D0" };
			// This case uses the LoadResult constructor that takes the data directly.
			result = new LoadResult(colors);
			break;
		}
		return result;
	}
	
	public static final int Loader_Font = 201504020;//加载所有字体
	private static final int Loader_FontColor = 201504021;//字体颜色
}
