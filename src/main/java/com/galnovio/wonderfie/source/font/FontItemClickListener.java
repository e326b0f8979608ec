/*
 * Click handler for local font rows: it selects the row's position, redraws the list, and passes
 * the row's Font to the adapter's listener.
 */
package com.galnovio.wonderfie.source.font;

import android.view.View;

final class FontItemClickListener implements View.OnClickListener{
	
	final FontListAdapter adapter;
	final int position;
	final Font font;
	
	FontItemClickListener(FontListAdapter adapter,int position,Font font){
		this.adapter = adapter;
		this.position = position;
		this.font = font;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.selectedIndex = position;
		// The redraw lets FontListAdapter.getView move the selection marker to the new row.
		adapter.notifyDataSetChanged();
		if(adapter.listener!=null)
			adapter.listener.onFontSelected(font);
	}
}
