/*
 * Adapter that shows a given array of hex color strings as 30 dp square colored views with no
 * selection state.
 */
package com.galnovio.wonderfie.source.font;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;

public final class FontColorAdapter extends BaseAdapter{
	
	private Context context;
	private String[] colors;
	
	public FontColorAdapter(Context context,String[] colors){
		this.context = context;
		this.colors = colors;
		// The array must be non-null here because its length is read, even though getCount allows
		// null.
		Logger.log(getClass(),"m_colors:"+this.colors.length);
	}
	
	@Override
	public final int getCount() {
		return colors!=null?colors.length:0;
	}

	@Override
	public final Object getItem(int pos) {
		// Unlike ColorPaletteAdapter, this does no bounds check, so an out-of-range position
		// throws.
		return colors!=null?colors[pos]:null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Sizing is applied only to newly created views, and recycled views keep their params.
		if(view==null){
			view = new LinearLayout(context);
			int size = DensityUtil.dpToPx(context, 30);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Color.parseColor throws IllegalArgumentException on an unparseable string.
		view.setBackgroundColor(Color.parseColor(colors[position]));
		return view;
	}

}
