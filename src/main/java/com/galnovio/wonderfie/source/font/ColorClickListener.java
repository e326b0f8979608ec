/*
 * Click handler for one palette swatch: it marks its position as selected in the adapter, asks the
 * list to redraw, and passes the swatch's color string to the adapter's listener.
 */
package com.galnovio.wonderfie.source.font;

import android.view.View;

final class ColorClickListener implements View.OnClickListener{
	
	final ColorPaletteAdapter adapter;
	final int position;
	final String color;
	
	ColorClickListener(ColorPaletteAdapter adapter,int position,String color){
		this.adapter = adapter;
		this.position = position;
		this.color = color;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.selectedIndex = position;
		// A redraw is needed because ColorPaletteAdapter.getView sets each swatch's top padding
		// from selectedIndex.
		adapter.notifyDataSetChanged();
		if(adapter.listener!=null)
			adapter.listener.onColorSelected(color);
	}
	
}
