/*
 * Horizontal-list adapter for a fixed palette of hex color strings. It tracks one selected index
 * that callers can set by color value or by name, and it draws each entry as a colored view inside
 * a padded frame. The selected entry gets less top padding, so it stands taller than the others.
 * Every bind attaches a new ColorClickListener that updates selectedIndex and reports the color to
 * the registered OnColorSelectedListener.
 */
package com.galnovio.wonderfie.source.font;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.view.horizontallist.AbsHListView;

public final class ColorPaletteAdapter extends BaseAdapter {

	/**
	 * Each entry must be a string that Color.parseColor accepts, because getView and
	 * selectByColorValue parse it.
	 */
	private static final String[] PALETTE = {"#333333", "#ffffff", "#888888", "#dddddd", "#703800",
		"#f23327", "#ff852b", "#ffbf00", "#fff52f", "#95ed31", "#2cc542",
		"#3fddc1", "#00b4fe", "#436cff", "#7c19c9", "#c11cb4", "#ff4fad",
		"#ffa6bf"};
	
	private Context context;
	private String[] colors;
	/**
	 * Package-private so that ColorClickListener can write to it directly.
	 */
	int selectedIndex;
	private int edgePadding;
	private int itemWidth;
	private int itemHeight;
	private int innerPadding;
	OnColorSelectedListener listener;
	
	public ColorPaletteAdapter(Context context){
		this(context, PALETTE);
	}
	private ColorPaletteAdapter(Context context,String[] colors){
		this.context = context;
		this.colors = colors;
		// Item box is 25x49 dp. A selected swatch has 2 dp padding on every side, so it fills
		// 21x45 dp. An unselected swatch has 11 dp on top, so it fills 21x36 dp.
		edgePadding = DensityUtil.dpToPx(context, 2);
		itemWidth = DensityUtil.dpToPx(context, 25);
		itemHeight = DensityUtil.dpToPx(context, 49);
		innerPadding = DensityUtil.dpToPx(context, 11);
	}
	
	public final int getSelectedIndex(){
		return selectedIndex;
	}
	
	/**
	 * Resets the selection to 0 first, so a value that matches no palette entry selects the first
	 * color.
	 */
	public final void selectByColorValue(int c){
		selectedIndex = 0;
		for(int i = 0,count = colors.length;i<count;++i){
			// Compares parsed ARGB ints, so letter case in the hex strings does not matter here.
			if(Color.parseColor(colors[i]) ==c ){
				selectedIndex = i;
				break;
			}
		}
	}
	
	public final void setOnColorSelectedListener(OnColorSelectedListener l){
		listener = l;
	}
	
	/**
	 * Matches the string exactly and is case-sensitive, so "#FFFFFF" does not match "#ffffff". A
	 * non-empty name that is not found leaves the previous selection in place, while an empty or
	 * null name selects index 0.
	 */
	public final void selectByColorName(String cName){
		if(!TextUtils.isEmpty(cName)){
			for(int i = 0,count = colors.length;i<count;++i){
				if(colors[i].equals(cName)){
					selectedIndex = i;
					break;
				}
			}
		}else selectedIndex = 0;
	}
	
	@Override
	public final int getCount() {
		return colors==null?0:colors.length;
	}
	@Override
	public final Object getItem(int pos) {
		// Returns null past the end of the array. A negative position still reaches the array
		// index and throws.
		return colors!=null&&pos<colors.length?colors[pos]:null;
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ColorViewHolder holder;
		// A new row is a FrameLayout holding one full-size child view. Its padding shows as a
		// border around the colored child.
		if(convertView==null){
			holder = new ColorViewHolder();
			FrameLayout frameLayout = new FrameLayout(context);
			convertView = frameLayout;
			holder.view = new View(context);
			frameLayout.addView(holder.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			convertView.setLayoutParams(new AbsHListView.LayoutParams(itemWidth, itemHeight));
			convertView.setTag(holder);
		}else{
			holder = (ColorViewHolder) convertView.getTag();
		}
		String clrName = (String) getItem(position);
		// Only the top padding changes with selection, which is what makes the selected swatch
		// taller.
		int topPadding = position==selectedIndex?edgePadding:innerPadding;
		convertView.setPadding(edgePadding, topPadding, edgePadding, edgePadding);
		holder.view.setBackgroundColor(Color.parseColor(getItem(position).toString()));	
		// A fresh listener is created on each bind, so a recycled view always carries the position
		// and color it currently shows.
		convertView.setOnClickListener(new ColorClickListener(this,position,clrName));
		return convertView;
	}
}
